/*
 * Opens the language screen from the store hub, picks French (France) by its name in French, and
 * checks that "fr_FR" is stored as the language code and that the screen closes. The default
 * locale is saved when the test object is made and restored after each test.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The store settings' language entry: the language a demo reset puts back.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

	/**
	 * Captured when the test object is made, before the test body runs.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Restoring after every test keeps any locale change made during the test from reaching
		// other tests.
		Locale.setDefault(locale);
	}

	@Test
	public void choosingALanguageStoresItForDemoReset() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);

		// The set_language_locale entry opens LanguageSettingsActivity.
		Activity screen = SettingsScreens.openFrom(hub, "set_language_locale");
		assertEquals(LanguageSettingsActivity.class, screen.getClass());
		// The row is chosen by the locale's name as written in French.
		SettingsScreens.pick(screen, Locale.FRANCE.getDisplayName(Locale.FRANCE));

		// The choice is stored as language and country joined by an underscore.
		assertEquals("fr_FR", RMSettings.getInstance(app).getSetting("language_code"));
		assertTrue(screen.isFinishing());
	}
}
