/*
 * Checks the generated advanced settings screen through its change listeners. It checks that an
 * integer above its maximum is refused with an alert and not stored, that switches store the text
 * "true" or "false", and that the reset button removes every changed key. Debug mode is turned on
 * before the activity is built, and each test builds a new device and activity in setUp.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.Preference;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings built from ConfigSettings' annotations (all of them in debug mode). */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

	private RMSettings settings;
	private AdvancedSettingsActivity activity;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		// Set before buildActivity, because the screen creates its preferences during setup and
		// this flag decides which ones appear.
		AppSettings.getInstance().setDebugMode(true);
		settings = RMSettings.getInstance(app);
		activity = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
	}

	/**
	 * The listener's return value says whether the value was accepted; false means the preference
	 * keeps its old value.
	 */
	private boolean change(String key, Object value) {
		Preference preference = activity.findPreference(key);
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void integerOutOfRangeIsRefusedWithItsMessage() {
		// "150" is above the brightness limit of 100, so the value is refused, nothing is stored,
		// and an alert shows maximum_duration formatted with 100.
		assertFalse(change("brightness_value", "150"));
		assertFalse(settings.hasSetting("brightness_value"));
		assertEquals(activity.getString(R.string.maximum_duration, 100),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void switchStoresTrueAndFalse() {
		assertTrue(change("clear_wallpaper", Boolean.TRUE));
		// Booleans are stored as the strings "true" and "false", not as missing or present keys.
		assertEquals("true", settings.getSetting("clear_wallpaper"));
		assertTrue(change("clear_wallpaper", Boolean.FALSE));
		assertEquals("false", settings.getSetting("clear_wallpaper"));
	}

	@Test
	public void resetClearsEveryKey() {
		assertTrue(change("brightness_value", "40"));
		assertTrue(change("clear_wallpaper", Boolean.TRUE));
		// The reset button removes the keys outright, so hasSetting is false for both.
		activity.findViewById(R.id.btnReset).performClick();
		assertFalse(settings.hasSetting("brightness_value"));
		assertFalse(settings.hasSetting("clear_wallpaper"));
	}
}
