/*
 * Screen that lists six color levels, 0 to 5, as radio items, with an optional switch for
 * automatic color adjustment that hides the list while on. Picking a level stores it as
 * adaptive_color_level, or clears that setting for level 0, applies the color mode and closes the
 * screen. Toggling the switch stores auto_adjust_color and sets needRefresh, so onDestroy applies
 * the color mode once on the way out.
 */
package com.samsung.sta.mi.rm.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RadioTextActivity;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.ColorModeUtil;

public class ColorSettingsActivity extends RadioTextActivity {
	/**
	 * Inner class so its constructor can resolve the label with getString; toString returns that
	 * label, which is also what onSelectionChange logs.
	 */
	private class ColorSettingItem {
		public final int id;
		public final String name;
		public final int imgResId;

		ColorSettingItem(int level, int strId, int img) {
			id = level;
			name = getString(strId);
			imgResId = img;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final String LOG_TAG = "ColorSettingsActivity";
	/**
	 * Set by the auto-adjust switch; onDestroy applies the color mode only when it is true.
	 */
	private boolean needRefresh;
	private Switch autoAdjust;

	public ColorSettingsActivity() {
		super(R.layout.color_settings);
	}

	/**
	 * Wraps one level as a radio item, checked only when level equals curLevel; for curLevel 3
	 * only the level-3 item starts checked.
	 */
	private void addItem(int level, int id_name, int id_img, int curLevel) {
		final RadioTextList.RadioItemInfo rii = new RadioTextList.RadioItemInfo(new ColorSettingItem(
				level, id_name, id_img), level == curLevel);
		addItem(rii);
	}


	private void setActionBar(final int titleId) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(titleId);

	}

	/**
	 * The level list shows only while automatic adjustment is off.
	 */
	private void setListVisibility(boolean checked) {
		if (!checked) {
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the switch state and updates the list at once, but applying the color mode waits for
	 * onDestroy.
	 */
	private CompoundButton.OnCheckedChangeListener onAutoAdjust = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			RMSettings.getInstance(ColorSettingsActivity.this).setSetting("auto_adjust_color", isChecked);
			setListVisibility(isChecked);
			needRefresh = true;
		}
	};


	@Override
	public void generateData() {
		// If the saved level is outside 0 to 5, no item starts checked.
		final int curLevel = RMSettings.getColorLevel(this);
		addItem(0, R.string.cs_level0, R.drawable.color_level0, curLevel);
		addItem(1, R.string.cs_level1, R.drawable.color_level1, curLevel);
		addItem(2, R.string.cs_level2, R.drawable.color_level2, curLevel);
		addItem(3, R.string.cs_level3, R.drawable.color_level3, curLevel);
		addItem(4, R.string.cs_level4, R.drawable.color_level4, curLevel);
		addItem(5, R.string.cs_level5, R.drawable.color_level5, curLevel);
	}

	@Override
	public View inflateView(int position, View convertView, ViewGroup parent,
			RadioTextList.RadioItemInfo rii) {
		// A new row is inflated on every call, ignoring convertView, and the image is set only for
		// a non-zero resource id.
		View v = getLayoutInflater().inflate(R.layout.colorsetting_item, null, true);
		ImageView imgColor = (ImageView) v.findViewById(R.id.imgColor);
		if (imgColor != null) {
			ColorSettingItem csi = (ColorSettingItem)rii.mObject;
			if (csi.imgResId != 0)
				imgColor.setImageResource(csi.imgResId);
		}
		return v;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);

		autoAdjust = (Switch) findViewById(R.id.switchAutoColorMode);
		// Skipped when the layout lacks the switch or the list. setChecked runs before the
		// listener is attached, so restoring the saved state neither writes the setting back nor
		// sets needRefresh.
		if (autoAdjust != null && listView != null) {
			final boolean autoColor = RMSettings.getSettingAsBoolean(this, "auto_adjust_color");
			autoAdjust.setChecked(autoColor);
			setListVisibility(autoColor);
			autoAdjust.setOnCheckedChangeListener(onAutoAdjust);
		}
		setActionBar(R.string.color_settings);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
    	// Applies the mode once for any number of switch toggles made on this screen.
    	if (needRefresh) {
			ColorModeUtil.applyColorMode(getApplicationContext());
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		item.getTitle();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSelectionChange(final int position, final Object selected) {
		Log.d(LOG_TAG, "onSelectionChange... selected : " + selected.toString());
		final ColorSettingItem csi = (ColorSettingItem)selected;
		RMSettings settings = RMSettings.getInstance(this);
		// Level 0 is stored by removing the key rather than saving 0.
		if (csi.id != 0)
			settings.setSetting("adaptive_color_level", csi.id);
		else 
		    settings.clearSetting("adaptive_color_level");
		ColorModeUtil.applyColorMode(this);
		// Closing here also runs onDestroy, which applies the color mode again only if the switch
		// was toggled.
		finish();
	}
}
