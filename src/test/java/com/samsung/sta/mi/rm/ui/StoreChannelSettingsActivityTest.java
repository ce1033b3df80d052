/*
 * Checks how the store channel screen edits the store ID and the sub-channel with its zone. The
 * channel values are stored in RMSettings before the screen opens, so its summaries show them.
 * Each edit goes through the entry's change listener, and its result and the stored values are
 * then checked.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.Preference;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's channel details after an activation with the README's sample: region US, channel
 * RETAIL (store ID required), sub-channel MALL (zones EAST, WEST) or OUTLET (no zones).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelSettingsActivityTest {

	private RMSettings settings;
	private StoreChannelSettingsActivity screen;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		settings = RMSettings.getInstance(app);
		// These values must be stored before openFrom builds the screen, because the screen reads
		// them when it is created.
		settings.setChannel("US", "RETAIL");
		settings.setSetting("subchannel", "MALL");
		settings.setSetting("subchannel-zone", "WEST");
		settings.setSetting("storeId", "S-100");
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);
		screen = (StoreChannelSettingsActivity) SettingsScreens.openFrom(hub, "configure_store_channel");
	}

	/**
	 * Calls the change listener directly, as an edit would. The boolean it returns is the
	 * listener's accept or refuse answer.
	 */
	private boolean change(String key, String value) {
		Preference preference = screen.findPreference(key);
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void storeIdChangesButARequiredOneIsNotEmptied() {
		assertEquals("S-100", screen.findPreference("storeId").getSummary());

		// The value is accepted with its spaces trimmed, so " S-200 " is stored as "S-200".
		assertTrue(change("storeId", " S-200 "));
		assertEquals("S-200", settings.getSetting("storeId"));

		// A value of only spaces trims to empty and is refused, and the stored ID stays "S-200".
		assertFalse(change("storeId", "  "));
		assertEquals("S-200", settings.getSetting("storeId"));
	}

	@Test
	public void aNewSubChannelStartsAtItsFirstZone() {
		assertEquals("WEST", screen.findPreference("subchannel-zone").getSummary());

		// OUTLET has no zones, so the stored zone is removed and the zone entry is disabled.
		change("subchannel", "OUTLET");
		assertEquals("OUTLET", settings.getSubChannelCode());
		assertFalse(settings.hasSetting("subchannel-zone"));
		assertFalse(screen.findPreference("subchannel-zone").isEnabled());

		change("subchannel", "MALL");
		// Switching back to MALL does not restore the earlier WEST. It stores EAST, the first
		// zone.
		assertEquals("EAST", settings.getSetting("subchannel-zone"));
	}
}
