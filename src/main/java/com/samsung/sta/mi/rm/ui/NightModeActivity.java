/*
 * Screen for configuring a night-mode time window and, when a screen-repair package is installed,
 * a second time window. onCreate loads the preference XML, enables or disables the time rows to
 * match the stored night-mode flag, and fills their summaries from ConfigSettings. A click on a
 * time row opens a TimePickerFragment, and onTimeSelection stores the chosen value in RMSettings.
 * It then pulls the repair window back inside the night-mode window and refreshes the summaries.
 * Turning night mode off, or tapping reset, clears the four stored times.
 */
package com.samsung.sta.mi.rm.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.ui.custom.TimePickerFragment;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;

public class NightModeActivity extends RMPreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		TimePickerFragment.TimePickerCallback {

	private final static String LOG_TAG = NightModeActivity.class
			.getSimpleName();

	/**
	 * Writable store for the chosen values; reads for display and validation go through
	 * ConfigSettings instead. Assigned in onCreate before any listener can fire.
	 */
	private RMSettings mSettings = null;

	private static final String CATEGORY_NIGHT_MODE = "night_mode";
	private static final String KEY_NIGHT_MODE = "night_mode_enabled";
	private static final String KEY_NM_START_TIME = "nm_start_time";
	private static final String KEY_NM_END_TIME = "nm_end_time";
	private static final String KEY_SR_START_TIME = "sr_start_time";
	private static final String KEY_SR_END_TIME = "sr_end_time";
	private static final String KEY_RESET_TO_DEFAULT = "reset_to_default";

	private SwitchPreference nightMode = null;
	private Preference nmStartTime = null;
	private Preference nmEndTime = null;
	private Preference srStartTime = null;
	private Preference srEndTime = null;
	private Preference resetDefault = null;

	/**
	 * Set once in onCreate; it decides whether the repair rows stay on screen and whether
	 * setSummary and the enable toggling touch them.
	 */
	private boolean isSRInstalled = false;

	/**
	 * Clears only the four time keys, not the night-mode flag, then refreshes the summaries so the
	 * rows show what ConfigSettings now returns.
	 */
	private void resetToDefault() {
		mSettings.clearSetting(KEY_NM_START_TIME);
		mSettings.clearSetting(KEY_NM_END_TIME);
		mSettings.clearSetting(KEY_SR_START_TIME);
		mSettings.clearSetting(KEY_SR_END_TIME);
		setSummary();
	}

	/**
	 * Registers this activity as both change and click listener; it returns null without
	 * registering if the XML has no such key.
	 */
	private Preference setPreference(final String key) {
		Preference pref = findPreference(key);
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
			pref.setOnPreferenceClickListener(this);
		}
		return pref;
	}

	/**
	 * Can only disable, never enable, so a row already disabled in the XML stays disabled when
	 * enable is true.
	 */
	private Preference setPreference(final String key, boolean enable) {
		Preference pref = setPreference(key);
		if (enable == false && pref != null) {
			pref.setEnabled(false);
		}
		return pref;
	}

	/**
	 * The repair rows are skipped when the package is absent, because onCreate removed them from
	 * the category.
	 */
	private void setSummary() {

		// Set Summary
		nmStartTime.setSummary(ConfigSettings.instance(this)
				.getNightModeStartTime());
		nmEndTime.setSummary(ConfigSettings.instance(this)
				.getNightModeEndTime());

		if (isSRInstalled) {
			srStartTime.setSummary(ConfigSettings.instance(this)
					.getScreenRepairStartTime());
			srEndTime.setSummary(ConfigSettings.instance(this)
					.getScreenRepairEndTime());
		}
	}

	/**
	 * Clamps each repair endpoint into the night-mode window by comparing parsed times in
	 * milliseconds. For example, with night mode 22:00 to 06:00 (end before start, so it crosses
	 * midnight), a repair start of 12:00 lies between 06:00 and 22:00 and is replaced by 22:00. A
	 * repair end of 03:00 is kept.
	 */
	private void validateSettings() {
		ConfigSettings config = ConfigSettings.instance(this);
		long nm_start = DeviceUtils.parseTime(config.getNightModeStartTime())
				.getTimeInMillis();
		long nm_end = DeviceUtils.parseTime(config.getNightModeEndTime())
				.getTimeInMillis();
		long sr_start = DeviceUtils
				.parseTime(config.getScreenRepairStartTime()).getTimeInMillis();
		long sr_end = DeviceUtils.parseTime(config.getScreenRepairEndTime())
				.getTimeInMillis();

		// If start and end are equal, neither branch runs and the repair times are left unchanged.
		if (nm_end < nm_start) {
			// goes through a day
			if (sr_start > nm_end && sr_start < nm_start) {
				// change sr_start
				mSettings.setSetting(KEY_SR_START_TIME,
						config.getNightModeStartTime());
			}
			if (sr_end > nm_end && sr_end < nm_start) {
				// change sr_end
				mSettings.setSetting(KEY_SR_END_TIME,
						config.getNightModeEndTime());
			}

		} else if (nm_end > nm_start) {
			// goes within a day
			if (sr_start > nm_end || sr_start < nm_start) {
				// change sr_start
				mSettings.setSetting(KEY_SR_START_TIME,
						config.getNightModeStartTime());
			}
			// In a same-day window such as 09:00 to 17:00, an end of 18:00 is past nm_end and
			// becomes 17:00.
			if (sr_end > nm_end || sr_end < nm_start) {
				// change sr_end
				mSettings.setSetting(KEY_SR_END_TIME,
						config.getNightModeEndTime());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preference XML must be added before any setPreference call, because findPreference
		// searches only the loaded hierarchy.
		super.onCreate(savedInstanceState);

		// Add Preference XML
		addPreferencesFromResource(R.xml.configure_night_mode);

		// The lines below dereference each setPreference result, so every key used here must exist
		// in configure_night_mode.
		mSettings = RMSettings.getInstance(this);
		boolean isEnabled = ConfigSettings.instance(this)
				.isNightModeEnabled();

		// Night Mode
		nightMode = (SwitchPreference) setPreference(KEY_NIGHT_MODE);
		nightMode.setChecked(isEnabled);

		// Night Mode Start Time
		nmStartTime = setPreference(KEY_NM_START_TIME);
		nmStartTime.setEnabled(isEnabled);

		// Night Mode End Time
		nmEndTime = setPreference(KEY_NM_END_TIME);
		nmEndTime.setEnabled(isEnabled);

		// Check Screen Repair installed
		isSRInstalled = StaUtils.isPackageExisted(this,
				"com.samsung.sea.screenburn.repair");

		// Both repair rows are looked up even when the package is missing, so the fields are
		// non-null for removePreference.
		srStartTime = setPreference(KEY_SR_START_TIME);
		srEndTime = setPreference(KEY_SR_END_TIME);

		if (isSRInstalled == false) {
			// Remove Start and EndTime preference
			PreferenceCategory cat = (PreferenceCategory) findPreference(CATEGORY_NIGHT_MODE);
			cat.removePreference(srStartTime);
			cat.removePreference(srEndTime);
		} else {
			srStartTime.setEnabled(isEnabled);
			srEndTime.setEnabled(isEnabled);
		}

		resetDefault = setPreference(KEY_RESET_TO_DEFAULT);
		resetDefault.setEnabled(isEnabled);

		// Set Summary
		setSummary();
	}

	// Night mode
	public boolean onNightModePrefChange(Preference preference,
			final Object newValue) {
		// The change listener is also attached to the time and reset rows, but onPreferenceChange
		// routes here only for the switch key, whose value is a Boolean.
		boolean value = (Boolean) newValue;
		mSettings.setSetting(KEY_NIGHT_MODE, value);

		// Turning night mode off discards any custom times, so turning it back on starts from what
		// ConfigSettings returns for cleared keys.
		if (value == false) {
			// Disabled Night Mode then reset to default
			resetToDefault();
		}

		nmStartTime.setEnabled(value);
		nmEndTime.setEnabled(value);

		if (isSRInstalled) {
			srStartTime.setEnabled(value);
			srEndTime.setEnabled(value);
		}
		resetDefault.setEnabled(value);
		return value;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			final Object newValue) {
		final String key = preference.getKey();

		if (KEY_NIGHT_MODE.equals(key)) {
			onNightModePrefChange(preference, newValue);
		}
		// Returning true always lets the switch take its new state, whatever onNightModePrefChange
		// returned.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(KEY_NM_START_TIME)) {
			return this.onSetTime(preference);

		} else if (preference.getKey().equals(KEY_NM_END_TIME)) {
			return this.onSetTime(preference);

		} else if (preference.getKey().equals(KEY_SR_START_TIME)) {
			return this.onSetTime(preference);

		} else if (preference.getKey().equals(KEY_SR_END_TIME)) {
			return this.onSetTime(preference);

		} else if (preference.getKey().equals(KEY_RESET_TO_DEFAULT)) {
			resetToDefault();
			return true;
		} else
			return false;
	}

	public boolean onSetTime(Preference p) {

		// The row's current summary, which setSummary filled with the stored time, becomes the
		// picker's starting value.
		final String defVal = String.valueOf(p.getSummary());

		TimePickerFragment timePicker = new TimePickerFragment(p, this, defVal);
		timePicker.show(getFragmentManager(), "timePicker");
		return true;
	}

	@Override
	public void onTimeSelection(Preference preference, final String value) {
		if (preference.getKey().equals(KEY_NM_START_TIME)) {
			mSettings.setSetting(KEY_NM_START_TIME, value);
		} else if (preference.getKey().equals(KEY_NM_END_TIME)) {
			mSettings.setSetting(KEY_NM_END_TIME, value);
		} else if (preference.getKey().equals(KEY_SR_START_TIME)) {
			mSettings.setSetting(KEY_SR_START_TIME, value);
		} else if (preference.getKey().equals(KEY_SR_END_TIME)) {
			mSettings.setSetting(KEY_SR_END_TIME, value);
		}

		// Validation must run after the write so a newly chosen night-mode bound can pull the
		// repair times inside it. setSummary comes last so the rows show any clamped values.
		validateSettings();
		setSummary();
	}

}
