/*
 * Developer screen with a debug-mode switch, a developer-mode switch and two entries that open
 * other activities. onCreate records the debug mode at start in `mode` and attaches the listeners;
 * onPreferenceChange either applies debug mode to AppSettings and swaps the default
 * uncaught-exception handler, or stores the developer-mode flag in RMSettings. onBackPressed
 * compares the recorded mode with the current one to decide between finishing and moving the task
 * to the back.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.helper.CustomUncaughtExceptionHandler;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

public class DeveloperSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_DEVELOPER_MODE = "allow_developer_mode";
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_DEVICEINFO = "device_info";

    private static final String LOG_TAG = DeveloperSettingsActivity.class.getSimpleName();
    private SwitchPreference debugMode;
    private SwitchPreference allowDevMode;
    /**
     * Debug mode as it was when onCreate ran; onBackPressed compares it with the live value.
     */
    private boolean mode;
    Preference settings,deviceInfo;
    @Override
    public void onBackPressed() {
        // If debug mode is unchanged, back finishes normally; after a toggle the task is sent to
        // the background instead of finishing the activity.
        if (mode == AppSettings.getInstance().debugMode()) {
            super.onBackPressed();
        }else{
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.developer_settings);

        mode = AppSettings.getInstance().debugMode();

        // setPreference returns null when the key is absent from the XML, hence the null check.
        debugMode = (SwitchPreference) setPreference(KEY_DEBUG_MODE);
        if (debugMode != null) {
            debugMode.setChecked(mode);
        }

        allowDevMode = (SwitchPreference) findPreference(KEY_DEVELOPER_MODE);
        // When the API is unsupported the switch is disabled and gets no change listener, so it
        // keeps its XML default state.
        if (!EdmPolicyUtils.supportsDeveloperModeAPI(this)) {
            //disable preference
            allowDevMode.setEnabled(false);
        } else {
            allowDevMode.setChecked(RMSettings.getInstance(this).getSettingAsBoolean(KEY_DEVELOPER_MODE));
            allowDevMode.setOnPreferenceChangeListener(this);
        }

        settings = setPreference(KEY_SETTINGS);
        deviceInfo = setPreference(KEY_DEVICEINFO);
    }

    /**
     * Looks up a preference and, if it exists, makes this activity its change and click listener;
     * it returns null for missing keys.
     */
    private Preference setPreference(String key) {

        Preference mPref = findPreference(key);
        if (mPref != null) {
            mPref.setOnPreferenceChangeListener(this);
            mPref.setOnPreferenceClickListener(this);
        }
        return mPref;
    }

    public boolean onDevModeChange(final Preference preference, Object newValue) {

        final boolean value = (Boolean) newValue;
        Log.d(LOG_TAG, "Allow Developer Mode - " + value);
        // Stored under the same key as the preference, which onCreate reads back to set the switch
        // state.
        RMSettings.getInstance(this).setSetting(KEY_DEVELOPER_MODE, value);
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        boolean value = (Boolean) newValue;
        // Stays false for unrecognised keys or a null preference, which rejects the change.
        Boolean ret = false;

        if (preference != null) {
            if (KEY_DEBUG_MODE.equals(preference.getKey())) {
                AppSettings.getInstance().setDebugMode(value);
                // Turning debug off installs CustomUncaughtExceptionHandler; turning it on clears
                // the default handler.
                if (!value) {
                    Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());

                } else {
                    Thread.setDefaultUncaughtExceptionHandler(null);
                }
                ret = true;
            } else if (KEY_DEVELOPER_MODE.equals(preference.getKey())) {
                ret = onDevModeChange(preference, newValue);
            }
        }
        return ret;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Stays false for other keys, so their clicks fall through to default handling.
        Boolean ret = false;

        if (preference != null) {

            if (KEY_SETTINGS.equals(preference.getKey())) {

                startActivity(new Intent(this, SettingActivity.class));
                ret = true;
            } else if (KEY_DEVICEINFO.equals(preference.getKey())) {

                Intent myintent = new Intent(this, DeviceInfoActivity.class);
                myintent.putExtra("param_mode", 2);
                startActivity(myintent);
                ret = true;
            }
        }
        return ret;
    }
}
