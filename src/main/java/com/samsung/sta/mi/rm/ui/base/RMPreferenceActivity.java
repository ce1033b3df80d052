package com.samsung.sta.mi.rm.ui.base;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.ui.base.RMPreferenceBaseActivity;

/**
 * Base of the retail mode preference screens: an RMPreferenceBaseActivity connected to StaService
 * through the shared StaServiceClient.
 */
public class RMPreferenceActivity extends RMPreferenceBaseActivity {
	protected StaServiceClient mStaService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set only after super.onCreate, so code run by the base onCreate cannot use it
		// yet.
		mStaService = StaServiceClient.getInstance(this);
	}

	/**
	 * Removes the preference prefKey from the category categoryKey, or the whole category when
	 * prefKey is null. A category or preference that is not (or no longer) there is left alone.
	 */
	protected void removePreference(String categoryKey, String prefKey) {
		// The key must name a PreferenceGroup, or the cast fails.
		PreferenceGroup category = (PreferenceGroup) findPreference(categoryKey);
		if (category == null) {
			return;
		}
		if (prefKey == null) {
			// Only a category placed directly on the screen is removed this way.
			getPreferenceScreen().removePreference(category);
			return;
		}
		Preference preference = category.findPreference(prefKey);
		if (preference != null) {
			category.removePreference(preference);
		}
	}
}
