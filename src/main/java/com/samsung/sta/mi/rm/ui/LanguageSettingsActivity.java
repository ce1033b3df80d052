package com.samsung.sta.mi.rm.ui;

import com.samsung.sta.mi.lang.LocaleManager;
import com.samsung.sta.mi.rm.ui.base.RadioTextActivity;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.StaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Picks the device language that a demo reset restores: the choice is recorded as the setting
 * language_code (language_COUNTRY, which LocaleManager reads back) and applied to the device now.
 */
public class LanguageSettingsActivity extends RadioTextActivity {
	private static final String LOG_TAG = "LanguageSettingsActivity";
	private static final String SETTING_LANGUAGE_CODE = "language_code";

	private static class LanguageItem {
		final Locale locale;

		LanguageItem(Locale locale) {
			this.locale = locale;
		}

		@Override
		public String toString() {
			// Each language is named in itself, e.g. Locale.GERMANY as "Deutsch (Deutschland)".
			return locale.getDisplayName(locale);
		}
	}

	@Override
	public void generateData() {
		// Languages with a country and nothing more, as the setting's language_COUNTRY form holds.
		List<Locale> locales = new ArrayList<Locale>();
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.getCountry().length() > 0 && locale.getVariant().length() == 0
					&& locale.getScript().length() == 0) {
				locales.add(locale);
			}
		}
		Collections.sort(locales, new Comparator<Locale>() {
			@Override
			public int compare(Locale lhs, Locale rhs) {
				// Sorting by each language's own name keeps the order the same whatever the device
				// language is.
				return lhs.getDisplayName(lhs).compareTo(rhs.getDisplayName(rhs));
			}
		});

		final Locale current = LocaleManager.getInstance(this).getSetting().mLocale;
		for (Locale locale : locales) {
			// Only the locale equal to the current setting is checked; if that locale was filtered
			// out above, no row is checked.
			addItem(new RadioTextList.RadioItemInfo(new LanguageItem(locale), locale.equals(current)));
		}
	}

	@Override
	public void onSelectionChange(int index, Object item) {
		final Locale locale = ((LanguageItem) item).locale;
		Log.d(LOG_TAG, "onSelectionChange - " + locale);
		// Locale.toString gives the language_COUNTRY form, e.g. "en_US" for Locale.US, which
		// LocaleManager reads back.
		RMSettings.getInstance(this).setSetting(SETTING_LANGUAGE_CODE, locale.toString());
		StaUtils.changeSystemLanguage(locale);
		finish();
	}
}
