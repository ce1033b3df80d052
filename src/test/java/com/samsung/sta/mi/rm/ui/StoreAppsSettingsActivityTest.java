/*
 * Checks that the configuration hub's store-apps entry opens StoreAppsSettingsActivity, and that
 * its force-stop entry then starts PreventForcestopActivity.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store settings' "store apps" entry and the app lists it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAppsSettingsActivityTest {

	@Test
	public void storeAppsOpenTheForceStopList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);

		// The cast makes the test fail if the hub's entry opens any other screen.
		StoreAppsSettingsActivity screen = (StoreAppsSettingsActivity) SettingsScreens.openFrom(hub, "configure_apps");
		SettingsScreens.click(screen, "prevent_forcestop");

		// The started screen is read from this screen's shadow, not from the application's,
		// because the click is made on this screen.
		assertEquals(PreventForcestopActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
