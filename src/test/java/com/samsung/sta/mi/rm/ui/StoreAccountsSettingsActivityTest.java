/*
 * Checks that the accounts screen marks an account as protected only when it matches a store
 * account in the retail mode configuration. The test writes that configuration file, loads it, and
 * adds two accounts of the same type. It then opens the accounts screen from the configuration hub
 * and reads the check state of each row. The backend is chosen before services are registered, and
 * the configuration is loaded before the screens are opened.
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

import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.utils.DevicePolicyFixture;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

/**
 * The accounts screen of the builds without the device policy manager: the retail mode
 * configuration's store accounts count as protected.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAccountsSettingsActivityTest {

	@After
	public void dropConfig() {
		// Config keeps what it loaded in a static field that Robolectric does not reset, so it is
		// cleared here or later tests would see this test's accounts.
		ReflectionHelpers.setStaticField(Config.class, "instance", null);
	}

	@Test
	public void accountsMatchingAStoreAccountShowAsProtected() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// false selects the backend without the device policy manager. It has to run before
		// registerServices so the services are built against that backend.
		DevicePolicyFixture.useBackend(app, false);
		AppHost.registerServices(app);
		File config = new File(app.getFilesDir(), "sta/RetailModeConfig.xml");
		// The sta folder does not exist on a new device, so the FileWriter would fail without this
		// call.
		config.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(config);
		// The account name is a regular expression: "store", one or more digits, then the domain
		// with its dot escaped. It is paired with an account type.
		writer.write("<retailMode><accounts><account name=\"store[0-9]+@example\\.com\" type=\"com.example.store\" />"
				+ "</accounts></retailMode>");
		writer.close();
		Config.loadConfig(app);
		// Both accounts have the matching type, but only store7 matches the name pattern. This
		// shows that the type alone does not protect an account.
		shadowOf(AccountManager.get(app)).addAccount(new Account("store7@example.com", "com.example.store"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("guest@example.com", "com.example.store"));
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);

		Activity screen = SettingsScreens.openFrom(hub, "configure_accounts");

		assertEquals(StoreAccountsSettingsActivity.class, screen.getClass());
		assertTrue(SettingsScreens.checkedRow(screen, "store7@example.com").isChecked());
		assertFalse(SettingsScreens.checkedRow(screen, "guest@example.com").isChecked());
	}
}
