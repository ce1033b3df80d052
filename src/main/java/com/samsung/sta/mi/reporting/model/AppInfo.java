/*
 * Builds an AppInfo for the running app's own package from the PackageManager, filling in the
 * package name, version name and version code.
 */
package com.samsung.sta.mi.reporting.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.sta.mi.utils.Log;

public class AppInfo extends com.samsung.sta.mi.model.AppInfo {
    private static final String LOG_TAG = "AppInfo";

    /**
     * A failed package lookup is only logged. The method still returns the new object, with those
     * three fields left unset, rather than null.
     */
    public static AppInfo getRetailModeAppInfo(final Context context) {
        final AppInfo appInfo = new AppInfo();
        try {
            final PackageManager pkgMgr = context.getPackageManager();
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
            appInfo.setPackageName(pkgInfo.packageName);
            appInfo.setAppVersion(pkgInfo.versionName);
            appInfo.setVersionCode(pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
        return appInfo;
    }
}
