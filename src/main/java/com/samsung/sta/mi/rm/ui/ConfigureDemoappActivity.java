/*
 * Lists the store apps as checkable rows for choosing the retail demo app and saves the choice in
 * ConfigSettings. generateData puts the configured demo app first and checked, then the other
 * store apps unchecked. onSelectionChange finds the chosen row by index. Checking a row blocks
 * uninstall and force-stop for that package through EdmPolicyUtils before saving it; unchecking
 * clears the setting. Either way the activity then closes.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.apps.AppsManager;
import com.samsung.sta.mi.rm.ui.base.CheckedTextActivity;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.Set;

public class ConfigureDemoappActivity extends CheckedTextActivity {
	private static final String LOG_TAG = "ConfigureDemoappActivity";
	public ConfigureDemoappActivity() {
		super(R.string.no_thirdparty_apps);
	}
	
	/**
	 * Adds a row only when the package is installed; a NameNotFoundException is logged and that
	 * package gets no row.
	 */
	private void buildData(String packageName, Boolean checked) {
		PackageManager pm = getPackageManager();
		
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			addItem(new CheckedTextList.CheckedTextInfo(pInfo.applicationInfo.loadIcon(pm), pm.getApplicationLabel(pInfo.applicationInfo).toString(), pInfo.packageName, checked.booleanValue()));
		}  catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "NameNotFoundException-",e);
		}
	}
	
	public void generateData() {
		Set<String> list = AppsManager.getStoreAppList(this);
		// A null store list ends generation before anything is added, including the current demo
		// app.
		if (list == null)
			return;
		
		String curReatailAppPackageName = ConfigSettings.instance(getApplicationContext()).getRetailDemoPackageName();
		// The current demo app is added before the loop, so its checked row comes ahead of every
		// other store app.
		if (curReatailAppPackageName != null)
			buildData(curReatailAppPackageName, true);
		
		// The current demo app is left out of the store apps, so it is listed only once.
		list.remove(curReatailAppPackageName);
		for(String packageName : list)
			buildData(packageName, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSelectionChange(int index, String packageName, boolean enabled) {
		Log.d(LOG_TAG, String.format("[%d] - %s - %s", index, packageName, String.valueOf(enabled)));
		
		try {
			// The package is read from the row at index; the packageName argument is only logged.
			if (index >= items_list.size()) {
				Log.e(LOG_TAG, "Invalid item");
				return;
			}
				
			ConfigSettings cs = ConfigSettings.instance(getApplicationContext());
			CheckedTextList.CheckedTextInfo ct = items_list.get(index);
			if (!enabled) {
				// Unchecking only clears the saved name; the device policies set when the app was
				// chosen are left in place.
				cs.setRetailDemoPackageName(null);
			} else {
				// Both policies are applied before the name is saved, so if either throws, the
				// setting keeps its old value, finish is skipped and the activity stays open.
				EdmPolicyUtils.disableUninstallation(getApplicationContext(), ct.mValue);
				EdmPolicyUtils.setApplicationForceStopDisable(getApplicationContext(), ct.mValue, true);
				cs.setRetailDemoPackageName(ct.mValue);
			}
			
			finish();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception", e);
		}
	}
}
