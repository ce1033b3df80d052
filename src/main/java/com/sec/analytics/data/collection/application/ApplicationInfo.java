/*
 * Builds snapshots of installed apps: version, system flag, enabled state and, when a running
 * process hosts the package, its pid, memory share and CPU use. Shared static state (context,
 * package manager, adapter and a cached list of installed applications) is set up once by init, on
 * the first call to getApplicationInfo or getInstalledApplications. A package monitor registered
 * there reloads the cached list whenever a package is added, removed or updated. Each instance is
 * filled by update, which reads the package info, looks in the cached list and then scans the
 * running processes.
 */
package com.sec.analytics.data.collection.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

import com.sec.analytics.data.collection.SyncDataCollector;
import com.sec.analytics.data.collection.adapterlayer.PackageManagerAdapter;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationInfo implements SyncDataCollector {

    private static final String TAG = "ApplicationInfo";

    private static PackageManagerAdapter mPackageManagerAdapter;
    private static Context mContext;
    private static PackageManager mPackageManager;
    private static List<android.content.pm.ApplicationInfo> mAppInfoList;
    private static DataCollectionManager mDataCollectionManager;

    /**
     * Each callback reloads the whole installed list rather than patching it, so the package name
     * and uid passed in are not used.
     */
    private static PackageManagerAdapter.MyPackageMonitor mPackageMonitor = new PackageManagerAdapter.MyPackageMonitor() {
        @Override
        public void onPackageAdded(String packageName, int uid) {
            updateAppInfoList();
        }

        @Override
        public void onPackageRemoved(String packageName, int uid) {
            updateAppInfoList();
        }

        @Override
        public void onPackageUpdateFinished(String packageName, int uid) {
            updateAppInfoList();
        }
    };

    /**
     * Masks each flag and compares it with the flag itself, so the result is true when either the
     * system bit or the updated-system bit is set.
     */
    private static final boolean isSystemApplication(
            android.content.pm.ApplicationInfo applicationInfo) {
        return android.content.pm.ApplicationInfo.FLAG_SYSTEM == (applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)
                || android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == (applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        init(context);

        try {
            // This lookup only checks that the package exists; a NameNotFoundException makes the
            // method return null, so callers must expect null.
            mPackageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        ApplicationInfo appInfo = new ApplicationInfo(packageName);

        appInfo.update();

        return appInfo;
    }

    /**
     * The pid is wrapped in a one-element array because getProcessMemoryInfo takes an array. Total
     * PSS comes in kilobytes, so 2048 becomes 2097152 bytes; the 1024L keeps the product in long
     * arithmetic.
     */
    private static final long getDebugMemoryInfo(int pid, ActivityManager activityManager) {
        int[] myMempid = new int[] {
                pid
        };
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
        return memoryInfo[0].getTotalPss() * 1024L;
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context) {
        init(context);
        // updateAppInfoList and getAppInfo are static synchronized, so they take this same class
        // lock; holding it stops the monitor from replacing the list during the loop.
        synchronized (ApplicationInfo.class) {
            List<ApplicationInfo> appInfoList = new ArrayList<ApplicationInfo>(
                    mAppInfoList.size());
            long totalTimeElapsed = 0;
            long timeElapsed = 0;

            for (android.content.pm.ApplicationInfo applicationInfo : mAppInfoList) {
                timeElapsed = System.currentTimeMillis();
                // A package removed since the list was cached yields null, and that null is still
                // added to the result.
                ApplicationInfo appInfo = ApplicationInfo.getApplicationInfo(context,
                        applicationInfo.packageName);
                appInfoList.add(appInfo);
                timeElapsed = System.currentTimeMillis() - timeElapsed;
                totalTimeElapsed += timeElapsed;
            }

            Log.i(TAG, "Total Time : " + totalTimeElapsed);
            // If the cached list is empty, this integer division throws ArithmeticException.
            Log.i(TAG, "Average Time : " + totalTimeElapsed / mAppInfoList.size());

            return appInfoList;
        }
    }

    /**
     * Only the first context is kept; later calls do nothing, whatever context they pass. The
     * package manager must be set before updateAppInfoList runs, and the list is loaded before the
     * monitor is registered.
     */
    private static void init(Context context) {
        if (null == mContext) {
            mContext = context;
            mPackageManager = mContext.getPackageManager();
            mPackageManagerAdapter = PackageManagerAdapter.getInstance(mContext);
            mPackageManagerAdapter.initProcessStats();
            updateAppInfoList();
            mPackageMonitor.register(mContext);
            mDataCollectionManager = DataCollectionManager.getLogCollector(mContext);
        }
    }

    /**
     * Runs under the class lock, so the list is never swapped while getInstalledApplications or
     * getAppInfo is using it.
     */
    private static final synchronized void updateAppInfoList() {
        mAppInfoList = mPackageManager.getInstalledApplications(0);
    }

    /**
     * Linear scan of the cached list. Returns null when the package is installed but missing from
     * the cache, for example when it was added after the last reload.
     */
    private static final synchronized android.content.pm.ApplicationInfo getAppInfo(
            String packageName) {
        for (android.content.pm.ApplicationInfo appInfo : mAppInfoList) {
            if (appInfo.packageName.equals(packageName)) {
                return appInfo;
            }
        }
        return null;
    }

    private String packageName;
    private String version;
    private boolean systemApplication;
    private int state;
    private int pid;
    private boolean running;
    private long memoryUsed;
    private long cpuUsed;

    private ApplicationInfo(String packageName) {
        super();
        this.packageName = packageName;
    }

    /**
     * The runtime fields are reset first, so an app that is no longer running reports pid 0 and
     * zero memory and CPU. If several processes host the package, their memory shares are summed,
     * while pid and cpuUsed come from the last matching process.
     */
    private final void fillRunningInfo() {
        long totalMemUsage = 0L;
        pid = 0;
        running = false;
        memoryUsed = 0L;
        cpuUsed = 0L;
        if (packageName != null) {

            try {
                ActivityManager activityManager = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager
                        .getRunningAppProcesses();
                if (runningAppList != null && runningAppList.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo mRunningAppInfo : runningAppList) {

                        List<String> pkgList = Arrays.asList(mRunningAppInfo.pkgList);
                        if (pkgList.contains(packageName) == true) {
                            pid = mRunningAppInfo.pid;
                            running = true;
                            long memUsageinbytes = getDebugMemoryInfo(mRunningAppInfo.pid,
                                    activityManager);
                            // Pss gets attributed to every process for every
                            // package name
                            // running in the process - this should take care
                            // of the same
                            memUsageinbytes /= mRunningAppInfo.pkgList.length;
                            // For example, 30 MB of PSS in a process hosting 3 packages adds 10 MB
                            // for each matching process.
                            totalMemUsage += memUsageinbytes;
                            memoryUsed = totalMemUsage;
                            cpuUsed = mPackageManagerAdapter.getProcessCpuUsage(pid);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the scan, and the fields keep whatever values were set before
                // it.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof ApplicationInfo) {
            ApplicationInfo tmp = (ApplicationInfo) obj;
            // Every field is compared, including runtime values, so two snapshots of the same
            // package differ once their memory or CPU changes.
            return cpuUsed == tmp.cpuUsed
                    && memoryUsed == tmp.memoryUsed
                    && (packageName == null ? tmp.packageName == null : packageName
                            .equals(tmp.packageName)) && pid == tmp.pid
                    && running == tmp.running && state == tmp.state
                    && systemApplication == tmp.systemApplication
                    && (version == null ? tmp.version == null : version.equals(tmp.version));
        } else {
            return false;
        }
    }

    public long getCpuUsed() {
        return cpuUsed;
    }

    public long getMemoryUsed() {
        return memoryUsed;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public int getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high and low halves of the long into an int; the booleans below use 1231 and
        // 1237, the same values as Boolean.hashCode.
        result = prime * result + (int) (cpuUsed ^ (cpuUsed >>> 32));
        result = prime * result + (int) (memoryUsed ^ (memoryUsed >>> 32));
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result + pid;
        result = prime * result + (running ? 1231 : 1237);
        result = prime * result + state;
        result = prime * result + (systemApplication ? 1231 : 1237);
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSystemApplication() {
        return systemApplication;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ApplicationInfo [packageName=");
        builder.append(packageName);
        builder.append(", version=");
        builder.append(version);
        builder.append(", systemApplication=");
        builder.append(systemApplication);
        builder.append(", state=");
        builder.append(state);
        builder.append(", pid=");
        builder.append(pid);
        builder.append(", running=");
        builder.append(running);
        builder.append(", memoryUsed=");
        builder.append(memoryUsed);
        builder.append(", cpuUsed=");
        builder.append(cpuUsed);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void update() {
        PackageInfo packageInfo = null;
        try {
            // If the package is no longer installed, the method returns early and leaves the
            // previous values in place.
            packageInfo = mPackageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        android.content.pm.ApplicationInfo applicationInfo = getAppInfo(packageName);
        if (applicationInfo == null) {
            // Falls back to the package info's own application data when the cache lacks this
            // package.
            applicationInfo = packageInfo.applicationInfo;
        }
        version = packageInfo.versionName;
        systemApplication = isSystemApplication(applicationInfo);
        // Stores the raw enabled-setting constant from PackageManager.
        state = mPackageManager.getApplicationEnabledSetting(packageName);
        fillRunningInfo();
    }
}
