/*
 * Checks that the color settings screen writes its choices straight into RMSettings. Clicking a
 * list row stores that row's position as the adaptive color level and closes the screen. Toggling
 * the auto switch stores the auto-adjust flag.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.Switch;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorSettingsActivityTest {

	private RMSettings settings;
	private ColorSettingsActivity activity;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		settings = RMSettings.getInstance(app);
		// Auto adjust is turned off before the screen is built, so the switch starts unchecked.
		// Setting it checked in the test is then a real change, and a change is what fires a
		// Switch's listener.
		settings.setSetting("auto_adjust_color", false);
		activity = Robolectric.buildActivity(ColorSettingsActivity.class).setup().get();
	}

	@Test
	public void choosingLevel3StoresItAndFinishes() {
		// The row at position 3 is stored as level 3, so in this list a row's position is the
		// level it stands for.
		shadowOf((ListView) activity.findViewById(R.id.list_radioitems)).performItemClick(3);
		assertEquals(3, settings.getSettingAsInteger("adaptive_color_level"));
		// Picking a level also closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoSwitchStoresAutoAdjust() {
		((Switch) activity.findViewById(R.id.switchAutoColorMode)).setChecked(true);
		// The stored flag follows the switch with no further step, such as a confirm button.
		assertTrue(settings.getSettingAsBoolean("auto_adjust_color"));
	}
}
