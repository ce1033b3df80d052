/*
 * Lists third-party store apps with a checkbox each and switches their uninstall protection when a
 * box is toggled. generateData takes the package-to-state map from AppsManager, and buildData
 * resolves each package's icon and label through PackageManager before adding it, so uninstalled
 * packages are skipped. onSelectionChange looks up the item by list position and calls
 * EdmPolicyUtils: checking disables uninstallation, and unchecking enables uninstallation and
 * calls setApplicationForceStopDisable with false.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.apps.AppsManager;
import com.samsung.sta.mi.rm.ui.base.CheckedTextActivity;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.Map;

public class AppsWhitelistingActivity extends CheckedTextActivity {

    private static final String LOG_TAG = "AppsWhitelistingActivity";

    public AppsWhitelistingActivity() {
        super(R.string.no_thirdparty_apps);
    }

    private void buildData(String packageName, Boolean isEnabled) {
        PackageManager pm = getPackageManager();
        try {
            // A package that is not installed throws NameNotFoundException, which is logged, and
            // that package is not added to the list.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            addItem(new CheckedTextList.CheckedTextInfo(info.applicationInfo.loadIcon(pm), pm
                    .getApplicationLabel(info.applicationInfo).toString(),
                    info.packageName, isEnabled.booleanValue()));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "NameNotFoundException-", e);
        }

    }

    @Override
    public void generateData() {
        Map<String, Boolean> apps_map = AppsManager.getPreventUninstallStoreApps(this);
        if (apps_map != null) {
            for (String package_name : apps_map.keySet()) {
                // Items are added in the map's key iteration order, and that order defines the
                // positions used in onSelectionChange.
                buildData(package_name, apps_map.get(package_name));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSelectionChange(int position, String value, boolean isChecked) {
        Log.d(LOG_TAG, String.format("[%d] - %s - %s", position, value,
                String.valueOf(isChecked)));
        try {
            // Rejects positions past the end of the list before indexing into it.
            if (position >= items_list.size()) {
                Log.e(LOG_TAG, "Invalid item");
                return;
            }
            CheckedTextList.CheckedTextInfo item = items_list.get(position);
            if (!isChecked) {
                EdmPolicyUtils.enableUninstallation(this, item.mValue);
                EdmPolicyUtils.setApplicationForceStopDisable(this, item.mValue, false);
            } else {
                EdmPolicyUtils.disableUninstallation(this, item.mValue);
            }

        } catch (Exception e) {
            // Any failure from the policy calls is logged and swallowed, so toggling never crashes
            // the screen.
            Log.e(LOG_TAG, "Exception", e);
        }
    }
}
