/*
 * Builds a settings screen at runtime by reflecting over the public methods of the ConfigSettings
 * instance that carry a ConfigAnnotations annotation. initConfigItems fills static caches once per
 * process with each key's title, getter, category and min/max bounds, in annotation order.
 * loadPrefs then creates one preference per key, choosing the widget type from the getter's return
 * type and grouping preferences under categories. Edits from the widgets and from the duration
 * picker are validated (int values are range-checked) and saved as strings in RMSettings. Void
 * methods are invoked as actions when clicked. The reset button clears every cached key from
 * RMSettings and rebuilds the screen.
 */
package com.samsung.sta.mi.rm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.ConfigAnnotations;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.ui.custom.TimeDurationPicker;
import com.samsung.sta.mi.rm.utils.DateTimeUtil;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.RMSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvancedSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		TimeDurationPicker.TimePickerCallback {

	private static final String LOG_TAG = AdvancedSettingsActivity.class.getSimpleName();

	public static final String KEY_RM_CONFIG = "rm_config";

	/**
	 * Metadata for one annotated ConfigSettings method: its settings key, display title, the
	 * reflected method, its category key and the inclusive min/max used by isValid.
	 */
	private static class ConfigSettingsMethod {
		String key;
		String title;
		Method method;
		String category;
		int min;
		int max;
	}

	/**
	 * Keys in sorted annotation order; loadPrefs iterates this list to fix the on-screen order.
	 */
	private static List<String> sConfigKeys = null;

	/**
	 * Lookup from key to metadata, used by every listener to recognise keys that came from
	 * ConfigSettings.
	 */
	private static Map<String, ConfigSettingsMethod> sConfigItems = null;

	/**
	 * Category key mapped to its display title.
	 */
	private static Map<String, String> sConfigCategory = null;

	private PreferenceScreen mPrefScreen;

	private RMSettings mRMSettings;

	class TimePreferenceClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key = preference.getKey();
			if (sConfigItems.containsKey(key)) {
				// The summary of an Integer preference holds its current value in seconds, set in
				// initPrefs or onTimeSelection, and is parsed here as the picker's starting value.
				int value = Integer.valueOf((String) preference.getSummary());
				// The picker is opened without bounds; the range is enforced afterwards in
				// onTimeSelection through isValid.
				new TimeDurationPicker(AdvancedSettingsActivity.this, preference, AdvancedSettingsActivity.this, value).show();
				return false;
			}
			return false;
		}
	}

	private void init() {
		initConfigItems(this);
		loadPrefs();
	}

	private static void initConfigItems(Context context) {
		// Runs only once: the static maps are created before the reflection step, so even a failed
		// lookup leaves them non-null and later calls return here.
		if (sConfigItems != null) {
			return;
		}

		sConfigKeys = new ArrayList<String>();
		sConfigItems = new HashMap<String, AdvancedSettingsActivity.ConfigSettingsMethod>();
		sConfigCategory = new HashMap<String, String>();

		ConfigSettings settings = ConfigSettings.instance(context);

		Method methods[] = null;
		try {
			// getMethods returns the public methods, including inherited ones, of the runtime
			// class of the settings instance.
			methods = Class.forName(settings.getClass().getName()).getMethods();
		} catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "ClassNotFoundException: ", e);
			return;
		}

		if (methods == null) {
			return;
		}

		// Annotated methods sort before unannotated ones, annotated methods sort by ascending
		// order(), and two unannotated methods sort by name. For example, orders 2 and 5 give 2-5
		// = -3, so order 2 comes first.
		Arrays.sort(methods, new Comparator<Method>() {
			@Override
			public int compare(Method lhs, Method rhs) {
				ConfigAnnotations l = lhs.getAnnotation(ConfigAnnotations.class);
				ConfigAnnotations r = rhs.getAnnotation(ConfigAnnotations.class);
				if (l == null || r == null)
					if (l != null) // Non-null values go first
						return -1;
					else if (r != null) // Non-null values go first.
						return 1;
					else
						return lhs.getName().compareTo(rhs.getName());
				else {
					return l.order() - r.order();
				}
			}
		});

		for (int i = 0; i < methods.length; i++) {
			ConfigAnnotations anno = methods[i].getAnnotation(ConfigAnnotations.class);
			if (anno == null || anno.key() == null) {
				continue;
			}
			boolean configEnabled = anno.enabled();
			String key = anno.key();
			// The title is the string resource named by the key; a key without such a resource, or
			// with enabled() false, is left off the screen.
			String title = StaUtils.getStringResource(key);
			if (!configEnabled || title == null)
				continue;
			ConfigSettingsMethod config = new ConfigSettingsMethod();
			config.key = key;
			config.title = title;
			config.method = methods[i];
			config.category = anno.category();
			config.min = anno.min();
			config.max = anno.max();
			Log.i(LOG_TAG, "Key = " + key);
			sConfigKeys.add(key);
			sConfigItems.put(key, config);

			if (config.category == null && !sConfigCategory.containsKey(config.category))
				continue;
			// The category's display title comes from a string resource of the same name and falls
			// back to the raw category key.
			String categoryTitle = StaUtils.getStringResource(config.category);
			if (categoryTitle == null)
				categoryTitle = config.category;
			sConfigCategory.put(config.category, categoryTitle);
		}
	}

	/**
	 * A null default marks an action entry that reacts to clicks; any other value makes an
	 * editable entry that reacts to changes. Entries are not persistent, so values are kept only
	 * through RMSettings. A category is created the first time one of its keys is added, so
	 * categories appear in the order of their first item.
	 */
	private void initPrefs(ConfigSettingsMethod config, Preference pref, Object defaultValue) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		if (pref != null) {
			pref.setTitle(config.title);
			pref.setKey(config.key);

			if (defaultValue == null) {
				pref.setOnPreferenceClickListener(this);
			} else {
				pref.setDefaultValue(defaultValue);
				pref.setOnPreferenceChangeListener(this);
			}
			pref.setPersistent(false);

			if (config.category != null) {
				PreferenceCategory cat = (PreferenceCategory) mPrefScreen.findPreference(config.category);
				if (cat == null) {
					cat = new PreferenceCategory(this);
					cat.setKey(config.category);
					cat.setTitle(sConfigCategory.get(config.category));
					cat.setPersistent(false);
					cat.setSelectable(false);
					cat.setOnPreferenceClickListener(this);

					mPrefScreen.addPreference(cat);
				}
				cat.addPreference(pref);
			} else {
				mPrefScreen.addPreference(pref);
			}
		}
	}

	/**
	 * Picks the widget from the getter's return type: String, int or long give a text field
	 * showing the current value; boolean gives a switch; void gives a clickable action; Integer
	 * gives a duration entry. Any other type adds nothing. Reflection failures are logged and skip
	 * the entry.
	 */
	private void initPrefs(ConfigSettingsMethod config, ConfigSettings settings) {
		if (config != null) {
			try {
				Class<?> retType = config.method.getReturnType();
				if (retType == String.class || retType == int.class
                        || retType == long.class) {
					EditTextPreference pref = new EditTextPreference(this);
					Object defaultValue = config.method.invoke(settings);
					String defaultValueStr = String.valueOf(defaultValue);
					initPrefs(config, pref, defaultValueStr);
					pref.setDialogTitle(R.string.change_settings);
					pref.setSummary(defaultValueStr);

					if (retType == int.class || retType == long.class) {
						// Numeric keyboard with the sign allowed, for int and long values.
						pref.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					}
				} else if (retType == boolean.class) {
					SwitchPreference pref = new SwitchPreference(this); // Pref with On/Off
																		// switch

					Object defaultValue = config.method.invoke(settings);	//Boolean		
					initPrefs(config, pref, defaultValue);
				} else if (retType == void.class) {
					Preference pref = new Preference(this);
					initPrefs(config, pref, null);
				} else if (retType == Integer.class) {
					Preference pref = new Preference(this);
					final String defaultValue = String.valueOf((Integer) config.method.invoke(settings));
					pref.setSummary(defaultValue); //Expect every Integer method to be a Time pref
					initPrefs(config, pref, defaultValue);
					// Integer entries are edited only through the picker, so the change listener
					// set by initPrefs is removed and clicks open the duration picker.
					pref.setOnPreferenceChangeListener(null);
					pref.setOnPreferenceClickListener(new TimePreferenceClickListener());
				}

			} catch (IllegalAccessException e) {
				Log.e(LOG_TAG, "IllegalAccessException: ", e);
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "IllegalArgumentException: ", e);
			} catch (InvocationTargetException e) {
				Log.e(LOG_TAG, "InvocationTargetException: ", e);
				// The actual cause is the exception thrown by the invoked method.
				Log.e(LOG_TAG, "TargetException Cause: ", e.getCause());
			}
		}
	}

	/**
	 * Inclusive range check that shows an error dialog naming the violated bound. With min 30 and
	 * max 14400, a value of 20 reports the minimum and a value of 20000 reports the maximum.
	 */
	private boolean isValid(ConfigSettingsMethod config, int value) {
		boolean inRange = (value >= config.min && value <= config.max);
		if (!inRange) {
			if (value >= config.min)
				showErrorMsg(getResources().getString(R.string.maximum_duration, config.max));
			else
				showErrorMsg(getResources().getString(R.string.minimum_duration, config.min));
		}
		return inRange;
	}

	private void loadPrefs() {
		// Requires a PreferenceScreen keyed rm_config in the inflated XML. Clearing it first lets
		// resetConfiguration rebuild the screen without duplicate entries.
		mPrefScreen = (PreferenceScreen) getPreferenceScreen().findPreference(KEY_RM_CONFIG);
		mPrefScreen.removeAll();

		ConfigSettings settings = ConfigSettings.instance(this);

		final boolean IS_DEBUG_MODE = AppSettings.getInstance().debugMode();

		// Outside debug mode only keys of the enabled settings features are shown
		final Set<String> settings_features = settings.getSettingsFeatures();

		for (String key : sConfigKeys) {
			// Debug mode shows every cached key; otherwise only keys listed as settings features
			// are shown.
			if (IS_DEBUG_MODE || settings_features.contains(key)) {
				initPrefs(sConfigItems.get(key), settings);
			}
		}
	}

	private void resetConfiguration() {
		// Clears every cached key, including keys hidden outside debug mode, before rebuilding the
		// screen.
		for (Object object : sConfigItems.keySet()) {
			mRMSettings.clearSetting((String) object);
		}
		loadPrefs();
		showToast("Settings resetted to default value");
	}

	private void showErrorMsg(String message) {
		AlertDialog.Builder alertDialog = createDialog();
		if (alertDialog != null) {
			alertDialog.setMessage(message);
			alertDialog.setNeutralButton(R.string.ok, null);
			alertDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the XML must be in place before init, because loadPrefs looks up the
		// rm_config screen and the reset button is looked up in the layout.
		setContentView(R.layout.config_data);
		addPreferencesFromResource(R.xml.rm_config);
		mRMSettings = RMSettings.getInstance(this);

		init();
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetConfiguration();
			}
		});
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only int values are range-checked; String, Integer, long and boolean values are accepted
		// as given. An unhandled type is only logged, and because acceptedValue starts as true it
		// is still saved. Values are stored as strings, so a switch saves "true" or "false".
		String key = preference.getKey();
		//Preference settings cannot be Int, but String. Hence check for String and Int
		if (sConfigItems.containsKey(key)) {
			ConfigSettingsMethod config = sConfigItems.get(key);
			Class<?> retType = config.method.getReturnType();
			boolean acceptedValue = true;
			String newValueStr = String.valueOf(newValue);
			if (retType == String.class) {
				acceptedValue = true;
			} else if (retType == Integer.class) {
				acceptedValue = true;
			} else if (retType == int.class) {
				try { //Just a redundancy to avoid any NumberFormatException to crash the app
					int intValue = Integer.valueOf(newValueStr);
					acceptedValue = isValid(config, intValue);
				} catch (NumberFormatException e) {
					Log.e(LOG_TAG, "NumberFormatException", e);
					String error_str = getResources().getString(R.string.setting_save_failed);
					showErrorMsg(error_str);
					acceptedValue = false;
				}
			} else if (retType == long.class) {
				acceptedValue = true;
			} else if (retType == boolean.class) {
				acceptedValue = true;
			} else {
				Log.e(LOG_TAG, "Unhandled return type " + retType);
			}

			if (acceptedValue) {
				mRMSettings.setSetting(key, newValueStr);

				if (preference instanceof EditTextPreference) {
					if (newValueStr != null)
						preference.setSummary(newValueStr);
				}
			}

			// These date and time side effects run whether or not the value was accepted; each one
			// re-reads the setting through ConfigSettings.
			if (!AppSettings.getInstance().getBuildConfig().USES_DPM && key.equals("allow_change_date_and_time")) {
				DateTimeUtil.setDateTimeSettingEnabled(this, ConfigSettings.instance(this).allowChangeDateAndTime());
			}

			if (key.equals("use_automatic_date_time")) {
				DateTimeUtil.setAutomaticDateTime(this, ConfigSettings.instance(this).useAutomaticDateTime());
			}

			if (key.equals("use_automatic_timezone")) {
				DateTimeUtil.setAutomaticTimeZone(this, ConfigSettings.instance(this).useAutomaticTimeZone());
			}
			// Returning false keeps the widget at its old value.
			return acceptedValue;
		}
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Action entries run their void ConfigSettings method on click. Any known key returns true
		// even if the invocation failed and was only logged.
		String key = preference.getKey();

		if (sConfigItems.containsKey(key)) {
			ConfigSettingsMethod config = sConfigItems.get(key);
			ConfigSettings settings = ConfigSettings.instance(this);
			try {
				config.method.invoke(settings);
			} catch (IllegalAccessException e) {
				Log.e(LOG_TAG, "IllegalAccessException: ", e);
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "IllegalArgumentException: ", e);
			} catch (InvocationTargetException e) {
				Log.e(LOG_TAG, "InvocationTargetException: ", e);
				// The actual cause is the exception thrown by the invoked method.
				Log.e(LOG_TAG, "TargetException Cause: ", e.getCause());
			}
			return true;
		}

		return false;
	}

	@Override
	public void onTimeSelection(Preference preference, int seconds) {
		String key = preference.getKey();

		if (sConfigItems.containsKey(key)) {

			if (isValid(sConfigItems.get(key), seconds)) {
				String valueStr = String.valueOf(seconds);
				mRMSettings.setSetting(key, valueStr);
				preference.setSummary(valueStr);
			}
		}
	}
}
