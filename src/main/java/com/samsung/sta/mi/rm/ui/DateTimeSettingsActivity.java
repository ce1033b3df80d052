/*
 * Presents date, time, time-zone and hour-format preferences, shows the device's current values in
 * their summaries, and applies user changes to the system through DateTimeUtil and EdmPolicyUtils.
 * onCreate makes the activity both change and click listener for every preference and registers a
 * receiver for time broadcasts. onResume, that receiver, the time-zone activity result and each
 * change handler all end in updateCurrentDateTimeDisplay, which refreshes summaries, enables or
 * disables the manual entries and mirrors the automatic flags into RMSettings. Date and time are
 * picked in nested dialog fragments that reach back into the activity's fields, and when USES_DPM
 * is false each write is wrapped in unlocking and conditional relocking of date-time changes.
 */
package com.samsung.sta.mi.rm.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.utils.DateTimeUtil;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Stores the hour-format choice as the string "12" or "24" under KEY_USE_24HOUR_FORMAT, which
     * updateCurrentDateTimeDisplay reads back when formatting the time summary.
     */
    private RMSettings mRMSettings;
    /**
     * Application context, set in onCreate and also read by the nested picker fragments through
     * activity.mContext, so it must be assigned before any dialog callback runs.
     */
    private Context mContext;
    private SwitchPreference use24HourFormat;
    private SwitchPreference automaticDateTime;
    private SwitchPreference automaticTimeZone;
    private Preference setTimeZone;
    private Preference setDate;
    private Preference setTime;
    /**
     * Includes ACTION_TIME_TICK, but the receiver only reacts to time-changed and timezone-changed
     * broadcasts, so ticks reach it without effect.
     */
    private IntentFilter timezoneIntenFilter;
    private static final String KEY_AUTOMATIC_DATE_TIME = "automatic_date_time";
    private static final String KEY_SET_TIME = "set_time";
    private static final String KEY_SET_DATE = "set_date";
    private static final String KEY_SET_TIMEZONE = "set_timezone";
    private static final String KEY_USE_24HOUR_FORMAT = "use_24hour_format";
    private static final String KEY_AUTOMATIC_TIMEZONE = "automatic_timezone";
    private static final String TAG = DateTimeSettingsActivity.class.getSimpleName();
    /**
     * Written only by the picker fragments: it caches the configuration flag before they unlock
     * date-time changes, so they can decide afterwards whether to lock them again.
     */
    private boolean allow_change_date_time;

    private void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    private void showTimePickerDialog() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    private void showTimeZonePickerDialog() {
        Intent intent = new Intent();
        intent.setClass(this, TimeZoneActivity.class);
        // Request code 0 is never checked; onActivityResult reacts to any RESULT_OK.
        startActivityForResult(intent, 0);
    }

    /**
     * Rebuilds every summary from a fresh Calendar, syncs the switches and enabled states with the
     * system's automatic settings, and stores those settings in RMSettings, so callers only need
     * to change system state and then call this.
     */
    private void updateCurrentDateTimeDisplay() {
        final Calendar c = Calendar.getInstance();

        // Day, abbreviated month name and four-digit year, formatted in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        setDate.setSummary(sdf.format(c.getTime()));
        sdf = new SimpleDateFormat("HH:mm");

        // Only the exact string "12" picks the 12-hour pattern; any other value, including a
        // setting that was never saved, keeps "HH:mm". For 14:05:30 the summary is "14:05" in
        // 24-hour mode and "02:05:30 PM" in 12-hour mode, since only the 12-hour pattern shows
        // seconds.
        if ("12".equals(mRMSettings.getSetting(KEY_USE_24HOUR_FORMAT))) {
            sdf = new SimpleDateFormat("hh:mm:ss a");
        }
        setTime.setSummary(sdf.format(c.getTime()));
        setTimeZone.setSummary(DateTimeUtil.displayTimeZoneName(c.getTimeZone().getID()));
        // While automatic date-time is on, the manual date and time entries are disabled; the
        // state is saved under "use_automatic_date_time", a key distinct from the preference key.
        if (!DateTimeUtil.isAutomaticDateTime(mContext)) {
            automaticDateTime.setChecked(false);
            automaticDateTime.setSummary("");
            setDate.setEnabled(true);
            setTime.setEnabled(true);
            mRMSettings.setSetting("use_automatic_date_time", false);
        } else {
            automaticDateTime.setChecked(true);
            automaticDateTime.setSummary("Use network-provided date time");
            setDate.setEnabled(false);
            setTime.setEnabled(false);
            mRMSettings.setSetting("use_automatic_date_time", true);
        }

        // Same pattern for the time zone: automatic mode disables the manual zone picker and is
        // saved under "use_automatic_timezone".
        if (!DateTimeUtil.isAutomaticTimeZone(mContext)) {
            automaticTimeZone.setChecked(false);
            automaticTimeZone.setSummary("");
            setTimeZone.setEnabled(true);
            mRMSettings.setSetting("use_automatic_timezone", false);
        } else {
            automaticTimeZone.setChecked(true);
            automaticTimeZone.setSummary("Use network-provided time zone");
            setTimeZone.setEnabled(false);
            mRMSettings.setSetting("use_automatic_timezone", true);
        }

        // The change handlers unlock date-time changes before writing; this relocks them on every
        // refresh when the configuration disallows changes, so the lock is restored after each
        // handler calls this method.
        if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
            if (!ConfigSettings.instance(mContext).allowChangeDateAndTime())
                EdmPolicyUtils.setDateTimeChangeEnabled(this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The result intent is ignored; the chosen zone is read back from the process's
            // current default time zone and stored as its ID.
            mRMSettings.setSetting(KEY_SET_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
            updateCurrentDateTimeDisplay();
        }
    }

    /**
     * Unlocks date-time changes (when USES_DPM is false), writes the system flag, then refreshes,
     * which may lock again. onPreferenceChange discards the returned value.
     */
    public boolean onAutomaticDateTimePrefChange(final Preference preference, Object newValue) {

        // The new value of a SwitchPreference arrives as a Boolean; any other type would throw
        // ClassCastException here.
        final boolean value = (Boolean) newValue;
        if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
            EdmPolicyUtils.setDateTimeChangeEnabled(this, true);
        }
        DateTimeUtil.setAutomaticDateTime(mContext, value);
        updateCurrentDateTimeDisplay();


        return value;
    }

    /**
     * Mirrors onAutomaticDateTimePrefChange for the time zone; both branches simply pass the new
     * value on to setAutomaticTimeZone.
     */
    public boolean onAutomaticTimeZonePrefChange(final Preference preference, Object newValue) {

        final boolean value = (Boolean) newValue;
        if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
            EdmPolicyUtils.setDateTimeChangeEnabled(this, true);
        }
        if (!value) {
            DateTimeUtil.setAutomaticTimeZone(mContext, false);
        } else {
            DateTimeUtil.setAutomaticTimeZone(mContext, true);
        }

        updateCurrentDateTimeDisplay();


        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before any findPreference call; each key below has to exist
        // there with the matching type, or the cast or listener call fails.
        addPreferencesFromResource(R.xml.configuration_date_time_settings);
        mRMSettings = RMSettings.getInstance(this);
        mContext = getApplicationContext();

        timezoneIntenFilter = new IntentFilter();
        timezoneIntenFilter.addAction(Intent.ACTION_TIME_TICK);
        timezoneIntenFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timezoneIntenFilter.addAction(Intent.ACTION_TIME_CHANGED);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime, including while it is paused.
        registerReceiver(timeChangedReceiver, timezoneIntenFilter);
        // Every preference gets both listeners; onPreferenceChange ignores the picker keys and
        // onPreferenceClick returns false for the switches, so each kind is handled by only one of
        // them.
        automaticDateTime = ((SwitchPreference) findPreference(KEY_AUTOMATIC_DATE_TIME));
        automaticDateTime.setOnPreferenceChangeListener(this);
        automaticDateTime.setOnPreferenceClickListener(this);

        automaticTimeZone = ((SwitchPreference) findPreference(KEY_AUTOMATIC_TIMEZONE));
        automaticTimeZone.setOnPreferenceChangeListener(this);
        automaticTimeZone.setOnPreferenceClickListener(this);

        setTimeZone = findPreference(KEY_SET_TIMEZONE);
        setTimeZone.setOnPreferenceChangeListener(this);
        setTimeZone.setOnPreferenceClickListener(this);
        setDate = findPreference(KEY_SET_DATE);
        setDate.setOnPreferenceChangeListener(this);
        setDate.setOnPreferenceClickListener(this);
        setTime = findPreference(KEY_SET_TIME);
        setTime.setOnPreferenceChangeListener(this);
        setTime.setOnPreferenceClickListener(this);
        use24HourFormat = ((SwitchPreference) findPreference(KEY_USE_24HOUR_FORMAT));
        use24HourFormat.setOnPreferenceChangeListener(this);
        use24HourFormat.setOnPreferenceClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeChangedReceiver);
    }

    /**
     * @param preference The preference being changed.
     * @param newValue   The new value of the preference.
     * @return true to update the state of the preference with the new value.
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String key = preference.getKey();

        // Dispatches by key and ignores the handlers' results; returning true always lets the
        // framework apply the new switch value.
        if (KEY_AUTOMATIC_DATE_TIME.equals(key))
            onAutomaticDateTimePrefChange(preference, newValue);

        else if (KEY_AUTOMATIC_TIMEZONE.equals(key))
            onAutomaticTimeZonePrefChange(preference, newValue);

        else if (KEY_USE_24HOUR_FORMAT.equals(key))
            onUse24HourFormatPrefChange(preference, newValue);

        return true;
    }

    /**
     * @param preference The Preference that was clicked.
     * @return True if the click was handled.
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The picker entries open dialogs or an activity; any other key returns false so the
        // default click handling, such as toggling a switch, proceeds.
        if (preference.getKey().equals(KEY_SET_TIMEZONE)) {
            return onSetTimeZone(preference);
        } else if (preference.getKey().equals(KEY_SET_DATE)) {
            return onSetDate(preference);
        } else if (preference.getKey().equals(KEY_SET_TIME)) {
            return onSetTime(preference);
        }
        return false;
    }

    /**
     * Keeps the summaries current when the clock or zone is changed outside this screen, for
     * example by network time or the pickers.
     */
    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                updateCurrentDateTimeDisplay();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        // Refreshing on resume catches changes made elsewhere while this screen was in the
        // background.
        updateCurrentDateTimeDisplay();
    }

    public boolean onSetDate(Preference preference) {
        Log.d(TAG, "Set new date");
        showDatePickerDialog();
        return true;
    }

    public boolean onSetTime(Preference preference) {
        Log.d(TAG, "Set new time");
        showTimePickerDialog();

        return true;
    }

    public boolean onSetTimeZone(Preference preference) {
        Log.d(TAG, "Select a time zone");
        showTimeZonePickerDialog();
        return true;
    }

    /**
     * Maps the switch to "12" when off and "24" when on, applies it to the system and stores it,
     * so the time summary format follows on refresh.
     */
    public boolean onUse24HourFormatPrefChange(final Preference preference, Object newValue) {

        final boolean value = (Boolean) newValue;

        if (!value) {
            EdmPolicyUtils.setTimeFormat(mContext, "12");
            mRMSettings.setSetting(KEY_USE_24HOUR_FORMAT, "12");
        } else {
            EdmPolicyUtils.setTimeFormat(mContext, "24");
            mRMSettings.setSetting(KEY_USE_24HOUR_FORMAT, "24");
        }

        updateCurrentDateTimeDisplay();
        return value;
    }

    /**
     * The Calendar is captured when the fragment is constructed, so the dialog opens on the date
     * at that moment.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        final Calendar c = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Reads the configuration flag, unlocks changes, sets the new date while keeping the
         * current hour and minute, refreshes, then relocks if changes are disallowed; a
         * SecurityException is logged and skips the refresh and relock.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DateTimeSettingsActivity activity = (DateTimeSettingsActivity) getActivity();
            Context mContext = activity.mContext;
            if (!AppSettings.getInstance().getBuildConfig().USES_DPM)
                activity.allow_change_date_time = ConfigSettings.instance(mContext).allowChangeDateAndTime();
            EdmPolicyUtils.setDateTimeChangeEnabled(mContext, true);
            try {
                // Arguments go day, month, year; month is zero-based as the DatePicker delivers
                // it, and seconds are reset to 0.
                EdmPolicyUtils.setDateTime(mContext, day, month, year, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), 0);
                activity.updateCurrentDateTimeDisplay();
                if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
                    if (!activity.allow_change_date_time)
                        EdmPolicyUtils.setDateTimeChangeEnabled(mContext, false);
                }
            } catch (SecurityException e) {
                Log.w(TAG, "SecurityException: " + e);
            }
        }
    }

    /**
     * Same flow as DatePickerFragment but for hour and minute; the 12/24-hour look of the dialog
     * follows the system setting.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        final Calendar c = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hour, int minute) {
            DateTimeSettingsActivity activity = (DateTimeSettingsActivity) getActivity();
            Context mContext = activity.mContext;
            if (!AppSettings.getInstance().getBuildConfig().USES_DPM)
                activity.allow_change_date_time = ConfigSettings.instance(mContext).allowChangeDateAndTime();
            EdmPolicyUtils.setDateTimeChangeEnabled(mContext, true);
            try {
                // Keeps today's date from fresh Calendar instances and replaces only hour and
                // minute, with seconds set to 0.
                EdmPolicyUtils.setDateTime(mContext, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.YEAR), hour, minute, 0);
                activity.updateCurrentDateTimeDisplay();
                if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
                    if (!activity.allow_change_date_time)
                        EdmPolicyUtils.setDateTimeChangeEnabled(mContext, false);
                }
            } catch (SecurityException e) {
                Log.w(TAG, "SecurityException: " + e);
            }

        }
    }
}
