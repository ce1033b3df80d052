/*
 * Tests the store settings hub, built on a fresh device with services registered and debug mode
 * on. Most tests fire a preference by calling its own click or change listener rather than
 * touching views. Outcomes are read from the Robolectric shadows: the next started activity,
 * started services, and sent broadcasts. When a change hands work to MediaIntentService, the test
 * takes the started intent, runs the service on it by hand, and then idles the main thread so the
 * service's reply reaches the screen before the checks.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.Window;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.media.MediaIntentService;
import com.samsung.sta.mi.rm.testing.Packages;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DmPolicyUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The store settings hub as StaMainActivity opens it (after the channel password). */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSettingsActivityTest {

	private Application app;
	private ConfigurationSettingsActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		// advanced settings are offered in debug mode
		AppSettings.getInstance().setDebugMode(true);
		// Debug mode is set before the build, so the screen is built with it already on.
		activity = Robolectric.buildActivity(ConfigurationSettingsActivity.class).setup().get();
		// Idling after the build lets any work the screen posted at start-up finish before a test
		// acts.
		AppHost.idle();
	}

	/**
	 * Calls the preference's click listener directly. A key the screen does not have, or a
	 * preference with no click listener, ends in a NullPointerException.
	 */
	private void click(String key) {
		Preference preference = activity.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void advancedSettingsEntryOpensAdvancedSettings() {
		click("advanced_settings");
		assertEquals(AdvancedSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void developerMenuAsksForThePasswordAndAQaAnswerOpensQaSettings() {
		// The menu item carries only a title and no id, so the developer-options entry is picked
		// out by its title string.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
				new RoboMenuItem().setTitle(activity.getString(R.string.developer_options)));
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The screen asks for a result from the password prompt, passing auth_type "developer".
		assertEquals(CheckPwActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("developer", request.intent.getStringExtra("auth_type"));

		// The password prompt's QA answer is fed back, and it leads to SettingActivity rather than
		// to developer settings.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("ret", true).putExtra("type", "qa"));
		assertEquals(SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void developerModeSwitchWritesItsSetting() {
		Preference preference = activity.findPreference("allow_developer_mode");
		// Returning true accepts the change, and the setting is already stored by the time the
		// listener returns.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, Boolean.TRUE));
		assertTrue(RMSettings.getInstance(app).getSettingAsBoolean("allow_developer_mode"));
	}

	@Test
	public void customContentSwitchKeepsTheDemoAppEnabled() {
		// A demo package is configured and installed so the restore has an app to act on.
		ConfigSettings.instance(app).setRetailDemoPackageName("com.example.demo");
		Packages.install(app, "com.example.demo", false);
		SwitchPreference preference = (SwitchPreference) activity.findPreference("backup_democontent");
		// Earlier service starts are cleared, so the next started service is the one this change
		// starts.
		shadowOf(app).clearStartedServices();
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, Boolean.TRUE));
		// Calling the listener does not change the checked state, so the test sets it as the
		// preference would after an accepted change.
		preference.setChecked(true);

		// the media service restores the custom content and answers the screen
		Robolectric.buildIntentService(MediaIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		AppHost.idle();

		// Once the service has run and answered, the demo app is enabled.
		assertTrue(DmPolicyUtils.getApplicationStateEnabled(app, "com.example.demo"));
	}

	@Test
	public void clearingDemoContentTurnsCustomContentOff() {
		// Custom content starts enabled and the switch starts checked, so clearing has something
		// to turn off.
		AppSettings.getInstance().enableCustomContent(true);
		SwitchPreference preference = (SwitchPreference) activity.findPreference("backup_democontent");
		preference.setChecked(true);
		shadowOf(app).clearStartedServices();
		// Clearing starts the media service, and the service's answer is what flips the switch and
		// the setting.
		click("clear_democontent");

		Robolectric.buildIntentService(MediaIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		AppHost.idle();

		// Both the switch on screen and the app setting end up off.
		assertFalse(preference.isChecked());
		assertFalse(AppSettings.getInstance().isCustomContentEnabled());
	}

	@Test
	public void restoreHomeScreenHandsTheLauncherTheBackupFolder() {
		// the home screen entries are offered with the advanced flag set
		RMSettings.getInstance(app).setSetting("advanced_mode_enabled", true);
		// The hub from setUp was built before the flag was written, so it is rebuilt to show the
		// home screen entries.
		activity = Robolectric.buildActivity(ConfigurationSettingsActivity.class).setup().get();
		click("reset_homescreen");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The most recent broadcast is the one the reset sent, and it carries the backup folder as
		// SAVE_PATH.
		assertEquals(StaPath.BACKUP_HS_FOLDER, sent.get(sent.size() - 1).getStringExtra("SAVE_PATH"));
	}
}
