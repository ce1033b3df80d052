/*
 * Builds the screen from the store_apps_settings resource and sends every click on its three
 * entries through one listener. The listener matches the clicked preference's key against the
 * constants below and starts the matching activity; this screen itself stores nothing.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.utils.Log;

/**
 * The store's apps: entries that open the uninstall-prevention list, the force-stop prevention
 * list and the demo app choice.
 */
public class StoreAppsSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceClickListener {

	private static final String LOG_TAG = StoreAppsSettingsActivity.class.getSimpleName();

	/**
	 * Each key must equal a preference key in R.xml.store_apps_settings, since onCreate and
	 * onPreferenceClick both look entries up by it.
	 */
	private static final String KEY_APPS_WHITELISTING = "apps_whitelisting";
	private static final String KEY_PREVENT_FORCESTOP = "prevent_forcestop";
	private static final String KEY_CONFIGURE_DEMOAPP = "configure_demoapp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.store_apps_settings);

		findPreference(KEY_APPS_WHITELISTING).setOnPreferenceClickListener(this);
		findPreference(KEY_PREVENT_FORCESTOP).setOnPreferenceClickListener(this);
		findPreference(KEY_CONFIGURE_DEMOAPP).setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final String key = preference.getKey();
		Log.d(LOG_TAG, "onPreferenceClick - " + key);
		if (KEY_APPS_WHITELISTING.equals(key)) {
			startActivity(new Intent(this, AppsWhitelistingActivity.class));
		} else if (KEY_PREVENT_FORCESTOP.equals(key)) {
			startActivity(new Intent(this, PreventForcestopActivity.class));
		} else if (KEY_CONFIGURE_DEMOAPP.equals(key)) {
			startActivity(new Intent(this, ConfigureDemoappActivity.class));
		} else {
			// An unknown key is left unhandled, so the preference's default click handling, such
			// as an attached intent, still runs.
			return false;
		}
		return true;
	}
}
