/*
 * Opens the accounts screen from the configuration hub with one account added to the shadow
 * AccountManager. It checks that ticking the account's row puts its name on the removal block list
 * for its type, and that unticking it takes the name off again. The device policy fixture backend
 * is switched on after newDevice and before services are registered and the hub is opened.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.widget.CheckedTextView;

import com.samsung.sta.mi.dm.AccountInfo;
import com.samsung.sta.mi.utils.DevicePolicyFixture;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The accounts screen of the builds with the device policy manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

	/**
	 * Reads only the first block list returned for the type. An empty result counts as not
	 * blocked.
	 */
	private static boolean isBlocked(Application app, String type, String name) {
		List<AccountInfo> lists = EdmPolicyUtils.getAccountsFromRemovalBlackLists(app, type);
		return !lists.isEmpty() && lists.get(0).entries.contains(name);
	}

	@Test
	public void checkingAnAccountProtectsItFromRemoval() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		DevicePolicyFixture.useBackend(app, true);
		AppHost.registerServices(app);
		// The account is added before the hub opens, so the accounts screen lists it when it is
		// built.
		shadowOf(AccountManager.get(app)).addAccount(new Account("store@example.com", "com.example.store"));
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);

		Activity screen = SettingsScreens.openFrom(hub, "configure_accounts");
		assertEquals(AccountsActivity.class, screen.getClass());
		CheckedTextView row = SettingsScreens.checkedRow(screen, "store@example.com");
		assertFalse(row.isChecked());

		// Each click toggles the row. The result is read back through EdmPolicyUtils instead of
		// the row's checked state, so it shows what reached the policy backend.
		row.performClick();
		assertTrue(isBlocked(app, "com.example.store", "store@example.com"));

		row.performClick();
		assertFalse(isBlocked(app, "com.example.store", "store@example.com"));
	}
}
