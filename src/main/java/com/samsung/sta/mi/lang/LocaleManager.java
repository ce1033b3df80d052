package com.samsung.sta.mi.lang;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.Log;

import java.util.Locale;

/**
 * The language a demo reset puts back: the device language recorded at activation under
 * setting language_code (as language_COUNTRY), which the content requests also carry.
 */
public class LocaleManager {
	private static final String LOG_TAG = "LocaleManager";
	private static final String SETTING_LANGUAGE_CODE = "language_code";
	private static LocaleManager gObj = null;

	private final Context mContext;

	private LocaleManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LocaleManager getInstance(Context context) {
		if (gObj == null) {
			gObj = new LocaleManager(context);
		}
		return gObj;
	}

	/**
	 * The current device language.
	 */
	public LocaleInfo getDefault() {
		return new LocaleInfo(Locale.getDefault());
	}

	/**
	 * The recorded language, or the current one when none is recorded.
	 */
	public LocaleInfo getSetting() {
		final String code = RMSettings.getInstance(mContext).getSetting(SETTING_LANGUAGE_CODE);
		if (TextUtils.isEmpty(code)) {
			return getDefault();
		}
		// A limit of 3 keeps further underscores in the variant: "en_US" gives en and US, and
		// "de_DE_x_y" keeps variant "x_y".
		final String[] parts = code.split("_", 3);
		return new LocaleInfo(parts.length == 1 ? new Locale(parts[0])
				: parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]));
	}

	/**
	 * Records the current device language unless one is recorded already.
	 */
	public void activate() {
		final RMSettings settings = RMSettings.getInstance(mContext);
		// Only the first call records, so later changes to the device language are not picked up
		// while the setting exists.
		if (!settings.hasSetting(SETTING_LANGUAGE_CODE)) {
			// Locale.toString gives the language_COUNTRY form, for example "en_US", which
			// getSetting parses back.
			final String code = Locale.getDefault().toString();
			Log.i(LOG_TAG, "language_code - " + code);
			settings.setSetting(SETTING_LANGUAGE_CODE, code);
		}
	}
}
