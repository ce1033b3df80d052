/*
 * Turns on the debug mode switch on the developer settings screen through its change listener. It
 * checks that the listener accepts the change and that the app's debug mode is now on. The default
 * uncaught-exception handler is saved before and put back after, whether or not the checks pass.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.Preference;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeveloperSettingsActivityTest {

	@Test
	public void debugModeSwitchSetsTheAppsDebugMode() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// Debug mode starts off, so turning it on is an observable change.
		AppSettings.getInstance().setDebugMode(false);
		DeveloperSettingsActivity activity = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();

		// The handler is saved before the change, so the finally block can put it back for later
		// tests.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Preference debugMode = activity.findPreference("debug_mode");
			// Returning true means the change was accepted.
			assertTrue(debugMode.getOnPreferenceChangeListener().onPreferenceChange(debugMode, Boolean.TRUE));
			assertTrue(AppSettings.getInstance().debugMode());
		} finally {
			// turning debug mode on drops the process-wide crash handler
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
