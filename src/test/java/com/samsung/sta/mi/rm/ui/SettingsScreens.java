package com.samsung.sta.mi.rm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.retailagent.lite.AppHost;

import org.robolectric.Robolectric;

/**
 * For the tests of the screens the settings open: a settings screen, a click on one of its
 * entries, the screen that click starts, a row of a checked list and a pick in a single-choice list.
 */
final class SettingsScreens {

	private SettingsScreens() {
	}

	/**
	 * Idling after setup lets work posted during creation finish before the test acts on the
	 * screen.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		AppHost.idle();
		return activity;
	}

	/** Clicks the entry with this key, as a tap on it does. */
	static void click(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		// Idling lets the click's posted work run, so any activity it starts has been recorded.
		AppHost.idle();
	}

	/** Clicks the entry and opens the screen it starts. */
	static Activity openFrom(PreferenceActivity caller, String key) throws ClassNotFoundException {
		click(caller, key);
		// getNextStartedActivity takes the intent off the queue. It is null when the click started
		// nothing.
		Intent next = shadowOf(caller).getNextStartedActivity();
		return AppHost.open(next);
	}

	/** The checkable name of a checked list's row (CheckedTextList gives it the row's position as id). */
	static CheckedTextView checkedRow(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.list_checkeditems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on the adapter's item, not on the text of the row's view.
			if (name.equals(list.getAdapter().getItem(i))) {
				// The checkable view's id is the row position, so it is looked up by i.
				return (CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(i);
			}
		}
		// A missing row fails the test and names the row it looked for.
		throw new AssertionError("no row " + name);
	}

	/** Taps the row of a single-choice list whose text is label. */
	static void pick(Activity screen, String label) {
		ListView list = (ListView) screen.findViewById(R.id.list_radioitems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				((RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.radio_item)).performClick();
				// Idling lets the pick's effects, such as storing a value or finishing the screen,
				// land before the method returns.
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
