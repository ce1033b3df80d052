/*
 * Checks that RMSettings stores every value as text in the database and converts it on read.
 * Missing or unparsable values fall back to defaults, and observers hear each set and clear.
 * reopen closes the database and drops the singleton. A later getInstance then has to read from
 * the file, so the checks show what was stored.
 */
package com.samsung.sta.mi.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RMSettingsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		reopen();
	}

	@After
	public void tearDown() {
		reopen();
	}

	/** Closes the database and drops the settings singleton, so the next use reads the file. */
	private void reopen() {
		RMDatabaseHelper.reset(context);
		ReflectionHelpers.setStaticField(RMSettings.class, "gObj", null);
	}

	@Test
	public void valuesPersistAsTextAndConvert() {
		RMSettings settings = RMSettings.getInstance(context);
		// setSetting returns true when the value was written.
		assertTrue(settings.setSetting("storeId", "S-17"));
		settings.setSetting("advanced_mode_enabled", true);
		// The int is stored as text and read back as "30" after the reopen, and as 30 through
		// getSettingAsInteger.
		settings.setSetting("compliance_interval", 30);
		settings.setSetting("install-date-time", 1500000000000L);
		settings.setChannel("US", "RETAIL");
		// The deactivating state is checked only after the reopen, which shows it was stored and
		// not just held in memory.
		RMSettings.deactivate(context);

		reopen();
		RMSettings reread = RMSettings.getInstance(context);
		assertEquals("S-17", RMSettings.getStoreId(context));
		assertEquals("30", reread.getSetting("compliance_interval"));
		assertTrue(RMSettings.getSettingAsBoolean(context, "advanced_mode_enabled"));
		assertEquals(30, reread.getSettingAsInteger("compliance_interval"));
		assertEquals(1500000000000L, reread.getSettingAsLong("install-date-time"));
		assertEquals("US", RMSettings.getRegionCode(context));
		assertEquals("RETAIL", reread.getChannelCode());
		assertTrue(RMSettings.isDeactivating(context));

		// absent or unparsable values fall back to the defaults (the app's start sets auto_adjust_color)
		reread.clearSetting("auto_adjust_color");
		assertFalse(reread.getSettingAsBoolean("auto_adjust_color"));
		assertEquals(0, reread.getSettingAsInteger("location_timeout"));
		// "S-17" is not a number, so the given default of 7 is returned.
		assertEquals(7, reread.getSettingAsInteger("storeId", 7));
		assertEquals(0, RMSettings.getColorLevel(context));
	}

	@Test
	public void observerHearsSetAndClear() {
		RMSettings settings = RMSettings.getInstance(context);
		final List<String> heard = new ArrayList<String>();
		// The observer hears the key, the value and whether the key was deleted. A clear reports
		// the value that was removed.
		settings.registerObserver(new IRMSettingsObserver<String>() {
			@Override
			public void onSettingsUpdated(String key, String value, boolean deleted) {
				heard.add(key + "=" + value + (deleted ? " deleted" : ""));
			}
		});
		settings.setSetting("region", "DE");
		assertTrue(settings.clearSetting("region"));
		// Clearing a key that is already gone returns false and tells no observer, so only two
		// events are heard.
		assertFalse(settings.clearSetting("region"));
		assertEquals(2, heard.size());
		assertEquals("region=DE", heard.get(0));
		assertEquals("region=DE deleted", heard.get(1));

		// After the reopen the key is still absent, so the clear reached the database.
		reopen();
		assertFalse(RMSettings.hasSetting(context, "region"));
	}
}
