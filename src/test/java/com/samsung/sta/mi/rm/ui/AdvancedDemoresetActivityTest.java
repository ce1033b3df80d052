/*
 * Drives the demo-reset preferences screen by calling its preference listeners directly instead of
 * tapping views. It checks that the switch stores true and that the interval dialog's hour, minute
 * and second pickers are saved as a total in seconds. It then checks that the reset preference
 * removes both keys from RMSettings, rather than writing default values.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.preference.Preference;
import android.widget.NumberPicker;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvancedDemoresetActivityTest {

	@Test
	public void switchAndIntervalAreStoredAndResetClearsBoth() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		RMSettings settings = RMSettings.getInstance(app);
		AdvancedDemoresetActivity activity = Robolectric.buildActivity(AdvancedDemoresetActivity.class).setup().get();

		Preference demoReset = activity.findPreference("enable_demo_reset");
		// Calling the listener directly tests only what gets stored; the preference's own checked
		// state is not changed here.
		demoReset.getOnPreferenceChangeListener().onPreferenceChange(demoReset, Boolean.TRUE);
		assertTrue(settings.getSettingAsBoolean("enable_demo_reset"));

		// the interval's duration picker: 0 h 5 min 30 s
		Preference interval = activity.findPreference("demo_reset_interval");
		interval.getOnPreferenceClickListener().onPreferenceClick(interval);
		// The click shows the duration dialog, and it is the most recently shown dialog, so
		// getLatestDialog returns it.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.hourPicker)).setValue(0);
		((NumberPicker) picker.findViewById(R.id.minutePicker)).setValue(5);
		((NumberPicker) picker.findViewById(R.id.secondPicker)).setValue(30);
		picker.findViewById(R.id.btnSave).performClick();
		// 0 h × 3600 + 5 min × 60 + 30 s = 330 seconds.
		assertEquals(330, settings.getSettingAsInteger("demo_reset_interval"));

		Preference reset = activity.findPreference("reset_to_default");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		assertFalse(settings.hasSetting("enable_demo_reset"));
		assertFalse(settings.hasSetting("demo_reset_interval"));
	}
}
