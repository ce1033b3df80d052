/*
 * Checks the time zone screen that the date and time settings open for a result. The test starts
 * from a known default zone and picks Tokyo from the list. It then checks the process default, the
 * OK result and that the screen finishes. Finally it hands the result back to the caller, which
 * stores the zone.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;

/**
 * The date/time settings' time zone choice, opened for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneActivityTest {

	/**
	 * TimeZone.setDefault changes the whole JVM, so the zone in effect before the test is kept
	 * here and put back afterwards.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void pickingAZoneSetsItAndReturnsOk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		// Starting from New York makes the Tokyo pick an actual change that the test can see.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		DateTimeSettingsActivity caller = SettingsScreens.open(DateTimeSettingsActivity.class);

		SettingsScreens.click(caller, "set_timezone");
		// The intent the caller started for a result. The test opens the screen from it and later
		// passes the same intent back in receiveResult.
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		Activity screen = AppHost.open(request.intent);
		assertEquals(TimeZoneActivity.class, screen.getClass());
		// The label must match a row's whole text: the GMT offset, a space, then the zone ID.
		SettingsScreens.pick(screen, "GMT+9:00 Asia/Tokyo");

		assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// the caller then stores the zone in effect
		shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("Asia/Tokyo", RMSettings.getInstance(app).getSetting("set_timezone"));
	}
}
