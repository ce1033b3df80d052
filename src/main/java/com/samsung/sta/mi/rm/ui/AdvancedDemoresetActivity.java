/*
 * Shows the demo-reset settings: a switch that turns the feature on or off, an interval entry
 * edited through a duration picker, and an entry that restores both to their defaults. onCreate
 * inflates the XML, wires each entry through setPreference and then calls setSummary, which reads
 * the values currently in force from ConfigSettings. Every edit writes an override into
 * RMSettings. The reset entry clears those overrides and re-reads them, so the reset entry is
 * enabled only while RMSettings holds at least one of the two keys.
 */
package com.samsung.sta.mi.rm.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.ui.custom.TimeDurationPicker;
import com.samsung.sta.mi.storage.RMSettings;

public class AdvancedDemoresetActivity extends RMPreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = AdvancedDemoresetActivity.class.getSimpleName();

    private static final String PREF_CATEGORY = "advanced_demoreset_settings";

    private static final String KEY_ENABLE_DEMORESET = "enable_demo_reset";

    private static final String KEY_DEMORESET_INTERVAL = "demo_reset_interval";

    private static final String KEY_RESET_TO_DEFAULT = "reset_to_default";

    private SwitchPreference demoReset;

    private Preference demoResetInterval;

    private Preference resetDefault;

    private RMSettings mSettings;

    class DemoresetIntervalClickListener implements Preference.OnPreferenceClickListener, TimeDurationPicker.TimePickerCallback {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The picker opens on the interval currently in force, in seconds.
            int value = ConfigSettings.instance(AdvancedDemoresetActivity.this).getDemoResetInterval();
            // Interval can be picked between 30 seconds and 4 hours
            new TimeDurationPicker(AdvancedDemoresetActivity.this, preference, this, value).show(30, 14400);
            // Returning false leaves the click unconsumed; the picker dialog handles the rest.
            return false;
        }

        @Override
        public void onTimeSelection(Preference preference, int seconds) {
            // The seconds are stored raw, and the summary is then rebuilt by reading the value
            // back through ConfigSettings.
            RMSettings.getInstance(AdvancedDemoresetActivity.this).setSetting(KEY_DEMORESET_INTERVAL, seconds);
            preference.setSummary(getDemoResetInterval());
            // A stored override now exists, so restoring defaults has something to clear.
            resetDefault.setEnabled(true);
        }
    }

    /**
     * Splits the interval in seconds into hours, minutes and seconds and skips any zero part. For
     * example, 3725 gives 1 hour (3725/3600), 2 minutes (125/60) and 5 seconds (125%60), producing
     * "1 hour 2 minutes 5 seconds " with a trailing space. An interval of 0 gives an empty string.
     */
    private String getDemoResetInterval() {
        StringBuilder sb = new StringBuilder();
        final int interval = ConfigSettings.instance(this).getDemoResetInterval();
        int hour = interval / 3600;
        int min = (interval % 3600) / 60;
        // Taking %60 after %3600 gives the same result as interval % 60.
        int sec = (interval % 3600) % 60;
        
        if (hour > 0) {
            if (hour == 1) {
                sb.append(hour + " hour ");
            } else {
                sb.append(hour + " hours ");
            }
        }
        if (min > 0) {
            if (min == 1) {
                sb.append(min + " minute ");
            } else {
                sb.append(min + " minutes ");
            }
        }
        if (sec > 0) {
            if (sec == 1) {
                sb.append(sec + " second ");
            } else {
                sb.append(sec + " seconds ");
            }
        }
        return sb.toString();
    }

        private void resetToDefault() {
            // Both overrides are removed before setSummary, so the widgets show the values
            // ConfigSettings returns once the overrides are gone.
            mSettings.clearSetting(KEY_DEMORESET_INTERVAL);
            mSettings.clearSetting(KEY_ENABLE_DEMORESET);
            setSummary();
        }

        /**
         * Registers this activity as both the change and the click listener. If the key is not in
         * the inflated XML, it returns null and registers nothing.
         */
        private Preference setPreference(String key) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceChangeListener(this);
                preference.setOnPreferenceClickListener(this);
            }
            return preference;
        }

        /**
         * Same as the single-key form, but also disables the preference when checked is false.
         */
        private Preference setPreference(String key, boolean checked) {
            Preference preference = setPreference(key);
            if (preference != null && !checked) {
                preference.setEnabled(false);
            }
            return preference;
        }

        /**
         * Refreshes all three widgets from the stored state. The interval is enabled only while
         * demo reset is on, and the reset entry is enabled only if RMSettings holds an override
         * for either key.
         */
        private void setSummary() {
            // Demoreset switch
            ConfigSettings settings = ConfigSettings.instance(this);
            final boolean enabled = settings.isDemoResetEnabled();
            demoReset.setChecked(enabled);
    
            // Demoreset interval
            demoResetInterval.setEnabled(enabled);
            demoResetInterval.setSummary(getDemoResetInterval());
    
            // Reset Defaults
            resetDefault.setEnabled(mSettings.hasSetting(KEY_DEMORESET_INTERVAL) || mSettings.hasSetting(KEY_ENABLE_DEMORESET));
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_advanced_demoreset);
            mSettings = RMSettings.getInstance(this);

            // Demoreset
            demoReset = (SwitchPreference) setPreference(KEY_ENABLE_DEMORESET);
            // The interval field is dereferenced right away, so the XML must contain this key.
            demoResetInterval = setPreference(KEY_DEMORESET_INTERVAL);
            // Replaces the click listener that setPreference registered, so interval clicks open
            // the picker instead of reaching onPreferenceClick.
            demoResetInterval.setOnPreferenceClickListener(new DemoresetIntervalClickListener());
            resetDefault = setPreference(KEY_RESET_TO_DEFAULT);

            // Must run last, because setSummary uses all three preference fields.
            setSummary();
        }

        /**
         * Stores the new switch state, lets the interval entry follow the switch, and enables
         * reset because an override now exists.
         */
        public boolean onDemoResetPrefChange(Preference preference, Object newValue) {
            final boolean checked = (Boolean) newValue;
            mSettings.setSetting(KEY_ENABLE_DEMORESET, checked);
            demoResetInterval.setEnabled(checked);
            resetDefault.setEnabled(true);
            return checked;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            if (KEY_ENABLE_DEMORESET.equals(key)) {
                onDemoResetPrefChange(preference, newValue);
            }
            // Always returns true, so the switch keeps its new position whatever
            // onDemoResetPrefChange returns.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Only the reset entry is handled here; clicks on any other key return false.
            if (preference.getKey().equals(KEY_RESET_TO_DEFAULT)) {
                resetToDefault();
                return true;
            }
            return false;
        }

    
}
