/*
 * Application subclass that, on create, sets up helpers and records in Constants which home
 * activity serves as launcher. In non-debug builds it also installs a custom uncaught-exception
 * handler.
 */
package com.samsung.sta.mi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.sta.mi.helper.CustomUncaughtExceptionHandler;
import com.samsung.sta.mi.utils.HelperUtils;

public class LibraryAppBase extends AppBase {
    private static final String LOG_TAG = "LibraryAppBase";

    public LibraryAppBase() {
        Log.d(LOG_TAG, "LibraryAppBase.Constructor");
    }

    /**
     * Prefers the configured launcher package: if it is installed, the HOME intent is restricted
     * to it; otherwise the default home activity is resolved. If nothing resolves, Constants keeps
     * its current values.
     */
    protected void initializeLauncher() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(Constants.PACKAGE_LAUNCHER, 0);
        } catch (PackageManager.NameNotFoundException e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "Exception: " + e);
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo info = null;
        if (pi == null)
            info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        else {
            intent.setPackage(Constants.PACKAGE_LAUNCHER);
            info = pm.resolveActivity(intent, 0);
        }

        if (info != null)
            initializeLauncher(info.activityInfo.packageName, info.activityInfo.name);
    }

    protected void initializeLauncher(String packageName, String className) {
        Constants.setLauncherPackage(packageName);
        Constants.setLauncherClass(className);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HelperUtils.createInstance(this);
        initializeLauncher();
        // Only when Log.DEBUG is false, so debug runs keep the platform's default crash handling.
        if (!com.samsung.sta.mi.utils.Log.DEBUG)
            Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
    }
}
