/*
 * Tests the night mode screen against RMSettings. One test turns night mode off and checks that
 * the flag is stored as false and that all four stored times are removed. The other passes a new
 * night start time to onTimeSelection and checks how the screen repair window is adjusted to fit
 * inside the night. ConfigSettings is reset in setUp so it is rebuilt on this test's device.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.preference.Preference;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NightModeActivityTest {

	private RMSettings settings;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// ConfigSettings keeps the store of the device it was first made on
		ReflectionHelpers.setStaticField(ConfigSettings.class, "gObj", null);
		settings = RMSettings.getInstance(app);
	}

	@Test
	public void disablingClearsTheFourTimes() {
		// All four times are given a value first, so their removal can be seen.
		for (String key : new String[] {"nm_start_time", "nm_end_time", "sr_start_time", "sr_end_time"}) {
			settings.setSetting(key, "03:00 AM");
		}
		NightModeActivity activity = Robolectric.buildActivity(NightModeActivity.class).setup().get();
		Preference nightMode = activity.findPreference("night_mode_enabled");
		// Turning night mode off goes through the switch's own change listener.
		nightMode.getOnPreferenceChangeListener().onPreferenceChange(nightMode, Boolean.FALSE);

		assertFalse(settings.getSettingAsBoolean("night_mode_enabled"));
		for (String key : new String[] {"nm_start_time", "nm_end_time", "sr_start_time", "sr_end_time"}) {
			// hasSetting false means each key was removed, not just set to an empty value. The key
			// name is the failure message.
			assertFalse(key, settings.hasSetting(key));
		}
	}

	@Test
	public void screenRepairTimesOutsideTheNightArePulledIn() {
		// night 11:00 PM - 08:00 AM by default, screen repair 01:00 AM - 05:00 AM
		NightModeActivity activity = Robolectric.buildActivity(NightModeActivity.class).setup().get();
		// the time picker's answer: the night now starts at 02:00 AM
		activity.onTimeSelection(activity.findPreference("nm_start_time"), "02:00 AM");

		// The repair window started at 01:00 AM, before the new 02:00 AM night start, so its start
		// moves to 02:00 AM.
		assertEquals("02:00 AM", settings.getSetting("sr_start_time"));
		// The 05:00 AM end still lies inside the night, so no end time is stored.
		assertFalse(settings.hasSetting("sr_end_time"));
	}
}
