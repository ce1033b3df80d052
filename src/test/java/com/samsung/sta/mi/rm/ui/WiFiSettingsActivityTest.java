/*
 * Checks the Wi-Fi backup entry of the store settings. Clicking it must broadcast a backup
 * request. The test then answers with a response broadcast and checks that the screen shows the
 * "backup done" toast. The WiFiController singleton is cleared before services are registered.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.wifi.WiFiController;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The store settings' Wi-Fi backup and restore, with the platform's Wi-Fi backup service played by
 * the test: it answers the request with the broadcast that service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiSettingsActivityTest {

	@Test
	public void backupSendsTheRequestAndShowsTheAnswer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// Clearing the singleton makes WiFiController build a new instance for this test's
		// application, instead of one left from an earlier test.
		ReflectionHelpers.setStaticField(WiFiController.class, "gObj", null);
		AppHost.registerServices(app);
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);

		Activity screen = SettingsScreens.openFrom(hub, "wifi_backup_restore");
		assertEquals(WiFiSettingsActivity.class, screen.getClass());
		SettingsScreens.click((WiFiSettingsActivity) screen, "backup_wifi");

		Intent request = null;
		// Every broadcast is scanned and the last request found is kept. If none was sent, request
		// stays null and the next line throws.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.sec.android.intent.action.REQUEST_BACKUP_WIFIWPACONF".equals(sent.getAction())) {
				request = sent;
			}
		}
		assertEquals("US_RETAILMODE", request.getStringExtra("SOURCE"));
		// Only the presence of SAVE_PATH is checked, not its value.
		assertTrue(request.hasExtra("SAVE_PATH"));

		// The answer carries the same SOURCE as the request and a RESULT of 0, which this test
		// expects to count as success.
		app.sendBroadcast(new Intent("com.sec.android.intent.action.RESPONSE_BACKUP_WIFIWPACONF")
				.putExtra("SOURCE", "US_RETAILMODE").putExtra("RESULT", 0));
		AppHost.idle();
		assertEquals(app.getString(R.string.wifi_backup_done), ShadowToast.getTextOfLatestToast());
	}
}
