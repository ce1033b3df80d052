/*
 * Both operations run asynchronously: a click only asks WiFiController to start, and the outcome
 * comes back as a local broadcast to resultReceiver. The receiver is registered for the two
 * response actions from creation until destruction. The restore entry's enabled state is checked
 * against WiFiController.hasBackup on creation and again after every result, so a first successful
 * backup enables it.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.wifi.Constants;
import com.samsung.sta.mi.rm.wifi.WiFiController;

/**
 * Backs up the device's Wi-Fi profiles and restores them through WiFiController; the results that
 * WiFiController passes on are shown when they arrive. Restore is offered once a backup exists.
 */
public class WiFiSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceClickListener {

	private static final String LOG_TAG = WiFiSettingsActivity.class.getSimpleName();

	private static final String KEY_BACKUP_WIFI = "backup_wifi";
	private static final String KEY_RESTORE_WIFI = "restore_wifi";

	/**
	 * Read by resultReceiver, so it is assigned in onCreate before the receiver is registered.
	 */
	private Preference restoreWiFi;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 0 is success, as WiFiController reads the platform's answer.
			boolean ok = intent.getIntExtra(Constants.EXTRAS_RESULT, 1) == 0;
			// Any other action is the restore response, since the filter lets only these two
			// through; a missing result extra defaults to 1 and so counts as a failure.
			if (Constants.LOCAL_RESPONSE_BACKUP_WIFIWPACONF.equals(intent.getAction())) {
				showToast(getString(ok ? R.string.wifi_backup_done : R.string.wifi_backup_failed));
			} else {
				showToast(getString(ok ? R.string.wifi_restore_done : R.string.wifi_restore_failed));
			}
			restoreWiFi.setEnabled(WiFiController.hasBackup());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wifi_settings);

		findPreference(KEY_BACKUP_WIFI).setOnPreferenceClickListener(this);
		restoreWiFi = findPreference(KEY_RESTORE_WIFI);
		restoreWiFi.setOnPreferenceClickListener(this);
		restoreWiFi.setEnabled(WiFiController.hasBackup());

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOCAL_RESPONSE_BACKUP_WIFIWPACONF);
		filter.addAction(Constants.LOCAL_RESPONSE_RESTORE_WIFIWPACONF);
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the activity is torn down, so no result reaches a destroyed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final String key = preference.getKey();
		Log.d(LOG_TAG, "onPreferenceClick - " + key);
		if (KEY_BACKUP_WIFI.equals(key)) {
			WiFiController.backupWiFi(this);
		} else if (KEY_RESTORE_WIFI.equals(key)) {
			WiFiController.restoreWiFi(this);
		} else {
			// Unknown keys fall through to the preference's default click handling.
			return false;
		}
		return true;
	}
}
