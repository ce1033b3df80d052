/*
 * Lists applications with a per-app checkbox that sets whether force-stopping that app is
 * disabled, through EdmPolicyUtils. generateData asks AppsManager for a package-to-flag map and
 * turns each installed package into a row with its icon, label and flag. Toggling the base class's
 * show-system-apps switch stores the choice and rebuilds the list, which passes the choice on to
 * AppsManager.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.apps.AppsManager;
import com.samsung.sta.mi.rm.ui.base.CheckedTextActivity;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.Iterator;
import java.util.Map;

public class PreventForcestopActivity extends CheckedTextActivity implements
		CompoundButton.OnCheckedChangeListener {

	private final static String LOG_TAG = "PreventForcestopActivity";
	private boolean mShowSystemApps = false;

	/**
	 * Passes the no_thirdparty_apps string resource to the base activity.
	 */
	public PreventForcestopActivity() {
		super(R.string.no_thirdparty_apps);
	}

	/**
	 * Packages not installed raise NameNotFoundException; they are logged and left out of the list
	 * rather than shown.
	 */
	private void buildData(String pac, Boolean enable) {
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(pac, 0);

			CheckedTextList.CheckedTextInfo item = new CheckedTextList.CheckedTextInfo(
					pkgInfo.applicationInfo.loadIcon(pm), pm.getApplicationLabel(pkgInfo.applicationInfo).toString(),
					pkgInfo.packageName, enable.booleanValue());
			addItem(item);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "NameNotFoundException-", e);
		} 
	}

	@Override
	protected boolean hideSwitch() {
		// Hooks this activity to the system-apps switch each time the base class asks, so its
		// changes reach onCheckedChanged.
		swtShowSystemApps.setOnCheckedChangeListener(this);
		return false;
	}

	@Override
	public void generateData() {
		Map<String, Boolean> pkgList = AppsManager.getPreventForcestopStoreApps(
				this, mShowSystemApps);
		// A null map adds no rows.
		if (pkgList != null) {
			Iterator<Map.Entry<String, Boolean>> itr = pkgList.entrySet()
					.iterator();

			while (itr.hasNext()) {
				Map.Entry<String, Boolean> me = itr.next();
				buildData(me.getKey(), me.getValue());
			}
		}
	}

	@Override
	public void onSelectionChange(int position, String value, boolean selected) {
		Log.d(LOG_TAG, String.format("[%d] - %s - %s", position, value,
				String.valueOf(selected)));
		try {
			// The position is checked against the current rows first, and any exception from the
			// policy call is logged, not rethrown.
			if (position < items_list.size()) {
				CheckedTextList.CheckedTextInfo app = items_list.get(position);
				EdmPolicyUtils.setApplicationForceStopDisable(getApplicationContext(),
						app.mValue, selected);
			} else {
				Log.e(LOG_TAG, "Invalid item");
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception", e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag must be stored before rebuilding so generateData asks AppsManager with the new
		// choice.
		mShowSystemApps = isChecked;

		buildData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
