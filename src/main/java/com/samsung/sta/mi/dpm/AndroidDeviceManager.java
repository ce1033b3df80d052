/*
 * Implements device-management requests on Android by sending each one to a back end: the device
 * policy manager when the app is device owner on API 21 or later, system properties, reflective
 * calls into hidden framework classes, an activity-manager proxy, or the package installer helper.
 * Per-package policy bits kept in the app-info store drive cleanup. Deactivation or giving up
 * ownership walks every stored package and undoes the uninstall block, app disable and component
 * disable its bits record. One lazily created instance, built on the application context, serves
 * the process.
 */
package com.samsung.sta.mi.dpm;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.sta.mi.dm.DeviceManager;
import com.samsung.sta.mi.proxy.SystemProperties;
import com.samsung.sta.mi.shell.ShellProxy;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidDeviceManager extends DeviceManager {

    public static final String UNKNOWN = "unknown";

    private static final String LOG_TAG = "AndroidDeviceManager";
    /**
     * Process-wide singleton, created once under the class lock in getInstance.
     */
    private static AndroidDeviceManager gObj = null;

    private SQLiteDatabase mDb;
    /**
     * Field initializers run after the superclass constructor returns, so these helpers see the
     * context that constructor stored.
     */
    private final PackageInstaller pi = new PackageInstaller(mContext);

    private ShellProxy shellProxy = ShellProxy.getInstance(mContext);

    /**
     * Undoes the stored policies of every package in the app-info store. A failure on one package
     * is swallowed so the rest are still processed, and a null map means there is nothing to
     * clear.
     */
    private void clearAllPolicies() {

        Map<String, Integer> policies = dbStore.getAppInfoStore().getAll();
        if (policies != null) {
            Iterator<String> pkgs = policies.keySet().iterator();

            while (pkgs.hasNext()) {
                String pkg = pkgs.next();
                int flag = policies.get(pkg);
                try {
                    clearPolicies(pkg, flag);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * Policies are cleared before ownership is released because disableUninstallation only acts
     * while isDeviceOwner is true; reversing the order would leave uninstall blocks in place.
     */
    private void clearDeviceOwner() {

        if (isDeviceOwner()) {
            clearAllPolicies();
            dpm.clearDeviceOwnerApp(mContext.getPackageName());
        }
    }

    /**
     * Reverses each policy whose bit is set: flag 0x23 unblocks uninstall, re-enables the app and
     * re-enables the component, while bits 4 and 8 are left untouched here.
     */
    private void clearPolicies(String pkg, int flag) {

        // Flag bits: 2 = uninstall blocked, 1 = app disabled, 0x20 = component disabled
        if ((flag & 2) == 2) {
            disableUninstallation(pkg, false);
        }
        if ((flag & 1) == 1) {
            disableApp(pkg, false);
        }
        if ((flag & 0x20) == 0x20) {
            // For component entries the store key is a flattened component name of the form
            // package/class, parsed back into a ComponentName here.
            ComponentName componentName = ComponentName.unflattenFromString(pkg);
            disableComponent(componentName, false);
        }
    }

    /**
     * Uses the application context so the singleton never keeps an activity or service context
     * alive.
     */
    public static synchronized AndroidDeviceManager getInstance(final Context context) {

        if (gObj == null) {
            gObj = new AndroidDeviceManager(context.getApplicationContext());
        }

        return gObj;
    }

    /**
     * For system properties, the default 'unknown' (matched case-insensitively) becomes null, so
     * an unset and an unknown value look the same to callers. Java properties return null when
     * unset. Any exception is logged and yields null.
     */
    private String getString(String key, boolean isJavaProp) {

        String val = null;
        try {
            if (!isJavaProp) {
                val = SystemProperties.getString(key, UNKNOWN);

                if (val.equalsIgnoreCase(UNKNOWN))
                    val = null;
            } else {
                val = System.getProperty(key);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "could not get property");
        }
        return val;
    }

    protected boolean isDeviceOwner() {
        // Device-owner APIs exist only from API 21, so the version test comes first and
        // short-circuits the call on older platforms.
        return Build.VERSION.SDK_INT >= 21 && dpm.isDeviceOwnerApp(mContext.getPackageName());
    }

    private AndroidDeviceManager(final Context context) {
        super(context);
    }

    /**
     * Allowing date/time change means not requiring automatic time, hence the negation passed to
     * setAutoTimeRequired. Returns false when not device owner or when the policy manager throws
     * SecurityException.
     */
    @Override public boolean allowDateTimeChange(boolean allow) {

        Log.i(LOG_TAG, "allowDateTimeChange()");
        try {
            if (!isDeviceOwner()) {
                Log.d(LOG_TAG, "setAutoTimeRequired() not allowed for this API level");
                return false;
            }

            if (Build.VERSION.SDK_INT >= 21) {
                dpm.setAutoTimeRequired(deviceAdmin, !allow);
            }

            return true;
        } catch (java.lang.SecurityException e) {
            Log.d(LOG_TAG, "setAutoTimeRequired() not allowed because component is not device owner");
        }
        return false;
    }

    @Override public void allowFactoryReset(boolean canDo) {

        Log.i(LOG_TAG, "allowFactoryReset() - " + canDo);
        // Stores 0 to allow and 1 to lock. isFactoryResetAllowed reads the same property with
        // default 0, so an unset property counts as allowed.
        SystemProperties.setInt("persist.lynx.factoryresetlock", canDo ? 0 : 1);
    }

    @Override public void allowHeadphone(boolean canUse) {

        ActivityManagerProxy.getInstance(mContext).allowHeadphone(canUse);
    }

    /**
     * Toggles the add-user restriction. When the app is not device owner the request is only
     * logged and changes nothing.
     */
    @Override public void allowMultiUser(boolean allow) {

        if (!isDeviceOwner()) {
            Log.i(LOG_TAG, "allowMultiUser is not supported at this API level");
        } else {
            if (allow) {
                dpm.clearUserRestriction(deviceAdmin, UserManager.DISALLOW_ADD_USER);
            } else {
                dpm.addUserRestriction(deviceAdmin, UserManager.DISALLOW_ADD_USER);
            }
        }
    }

    /**
     * Returns false only for a package whose stored flag has bit 8 set; a package with no stored
     * entry can be stopped.
     */
    @Override public boolean canForcestopApp(String pkg) {

        Log.i(LOG_TAG, "canForcestopApp is not supported");
        Map<String, Integer> policies = dbStore.getAppInfoStore().getAll();
        Integer flag = policies != null ? policies.get(pkg) : null;
        if (flag != null && ((flag & 8) == 8)) {
            return false;
        }

        return true;
    }

    /**
     * Unblocks this app's own uninstallation first, while device-owner rights are still held. It
     * then clears stored policies and ownership before the base deactivation runs.
     */
    @Override public boolean deactivate() {
        disableUninstallation(mContext.getPackageName(), false);
        clearDeviceOwner();
        return super.deactivate();
    }

    /**
     * Acts only when an admin component exists and the app is device owner, otherwise it is a
     * silent no-op. The flag is recorded through setUninstallFlag only after the platform call
     * succeeds, and exceptions are logged rather than rethrown.
     */
    @Override public void disableUninstallation(String pkgName, boolean canDisable) {

        Log.i(LOG_TAG, String.format("disableUninstallation(%s, %s)", pkgName, String.valueOf(canDisable)));
        try {
            String activity = mContext.getPackageName();
            if (deviceAdmin != null && isDeviceOwner()) {
                dpm.setUninstallBlocked(deviceAdmin, pkgName, canDisable);
                setUninstallFlag(pkgName, canDisable);
            }
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "disableUninstallation: " + e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "disableUninstallation: " + e);
        }
    }

    @Override public void enableAirplaneMode(boolean enable) {

        Log.i(LOG_TAG, "enableAirplaneMode is not supported");
        ActivityManagerProxy.getInstance(mContext).enableAirplaneMode(enable);
    }

    @Override public void enableStatusBar(boolean enable) {

        Log.i(LOG_TAG, "enableStatusBar - " + enable);
        // Blocks expanding the status bar
        final int STATUS_BAR_DISABLE_EXPAND = 0x00010000;
        final String STATUSBAR_SERVICE = "statusbar";

        // StatusBarManager is a hidden class, so it is loaded and called by reflection. A missing
        // service, class or method leaves the status bar unchanged.
        final Object service = mContext.getSystemService(STATUSBAR_SERVICE);
        if (service != null) {

            Class<?> StatusBarManager = null;
            try {
                StatusBarManager = Class.forName("android.app.StatusBarManager");
                final Method disable = ReflectionUtils.getMethod(StatusBarManager, "disable", new Class[] { int.class });
                if (disable != null) {
                    if (!enable) {
                        disable.invoke(service, STATUS_BAR_DISABLE_EXPAND);
                    } else {
                        // Passing 0 clears the disable flags set earlier, so expansion is allowed
                        // again.
                        disable.invoke(service, 0);
                    }
                }
            } catch (ClassNotFoundException e) {
                Log.d(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.d(LOG_TAG, "InvocationTargetException: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.d(LOG_TAG, "IllegalAccessException: " + e.getMessage());
            }
        }

    }

    @Override public boolean getAutomaticTime() {

        // Below API 21 the automatic-time policy cannot be queried, and false is reported.
        if (Build.VERSION.SDK_INT >= 21)
            return dpm.getAutoTimeRequired();

        return false;
    }

    @Override public String getDevicePlatform() {

        // Release '9' yields 'Android 9'; an unset property yields null.
        String id1 = this.getString("ro.build.version.release", false);

        if (id1 != null) {
            id1 = "Android " + id1;
        }
        return id1;
    }

    /**
     * Collects every stored package whose flag has bit 8 set. With flags {a:8, b:3, c:12} the
     * result holds a and c.
     */
    @Override public List<String> getPreventForcestopApps() {

        Log.i(LOG_TAG, "getPreventForcestopApps()");
        List<String> forcestopPrevented = new ArrayList<String>();
        Map<String, Integer> policies = dbStore.getAppInfoStore().getAll();

        if (policies != null) {
            Iterator<String> pkgs = policies.keySet().iterator();
            while (pkgs.hasNext()) {
                String pkg = pkgs.next();
                if ((policies.get(pkg) & 8) == 8) {
                    forcestopPrevented.add(pkg);
                }
            }
        }
        return forcestopPrevented;
    }

    @Override public String getSerialNumber() {

        String id1 = this.getString("ril.serialnumber", false);

        // Falls back to ro.serialno when the first property is null, empty or eleven zeros.
        if (TextUtils.isEmpty(id1) || id1.equals("00000000000")) {
            id1 = this.getString("ro.serialno", false);
        }
        return id1;
    }

    /**
     * Reads the name and version from the archive, compares them with any installed copy using the
     * option bits, installs through the helper and, on success, blocks uninstalling the package.
     * Any exception, such as an unreadable archive, is logged and makes the result false.
     */
    @Override public boolean installApk(String pkgPath, int options) {

        boolean doInstall = false;
        String pkgName = null;
        boolean pkgInstalled = false;
        try {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(pkgPath, 0);
            pkgName = pkgInfo.packageName;
            pkgInstalled = isPackageInstalled(pkgName);
            // Enabling happens before the install decision, so it also applies when the install is
            // later skipped.
            setEnableApplication(pkgName, true);
            if (pkgInstalled) {
                PackageInfo installedPkgInfo = pm.getPackageInfo(pkgName, 0);
                // Newer versions always install; same version needs option bit 1, older needs bit 2
                if ((pkgInfo.versionCode > installedPkgInfo.versionCode)
                        || (pkgInfo.versionCode == installedPkgInfo.versionCode && ((options & 1) == 1))
                        || (pkgInfo.versionCode < installedPkgInfo.versionCode && ((options & 2) == 2))) {
                    // Installed version 5: APK version 6 always installs, 5 installs only with
                    // options bit 1, and 4 only with bit 2 (options 2 or 3).
                    doInstall = true;
                } else {
                    Log.e(LOG_TAG, String.format(
                            "Apk to be updated has version lesser than the installed one - %s APK-ver[%s, %d], installed-ver[%s, %d]",
                            pkgInfo.packageName, pkgInfo.versionName, pkgInfo.versionCode, installedPkgInfo.versionName, installedPkgInfo.versionCode));
                }
            } else {
                doInstall = true;
            }

            if (doInstall) {
                // From here doInstall holds the helper's real outcome, which the logging and
                // uninstall block below depend on.
                doInstall = pi.installPackage(pkgPath);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception: " + e);
        }
        if (!doInstall) {
            if (!pkgInstalled) {
                Log.i(LOG_TAG, "Failed to install " + pkgName);
            } else {
                Log.i(LOG_TAG, pkgName + " already exists - ignored");
            }
        } else {
            Log.i(LOG_TAG, "Installed " + pkgName);
            // Takes effect only while the app is device owner, as disableUninstallation checks.
            disableUninstallation(pkgName, true);
        }

        return doInstall;
    }

    @Override public boolean isAppUninstallationEnabled(String packageName) {

        // Below API 21 uninstall blocking cannot be queried, and uninstallation is reported as not
        // enabled.
        if (Build.VERSION.SDK_INT < 21)
            return false;
        else
            return !dpm.isUninstallBlocked(deviceAdmin, packageName);
    }

    @Override public boolean isDateTimeChangeAllowed() {

        Log.i(LOG_TAG, "isDateTimeChangeAllowed()");

        // Changes are allowed exactly when automatic time is not required. Below API 21 they are
        // always reported as allowed.
        if (Build.VERSION.SDK_INT < 21)
            return true;
        else
            return !dpm.getAutoTimeRequired();
    }

    @Override public boolean isFactoryResetAllowed() {

        return SystemProperties.getInt("persist.lynx.factoryresetlock", 0) == 0;
    }

    @Override public boolean isHeadphoneEnabled() {
        return ActivityManagerProxy.getInstance(mContext).isHeadphoneEnabled();
    }

    @Override public boolean isMultiUserAllowed() {

        // On API 21 and later, allowed means the calling user has no add-user restriction.
        if (Build.VERSION.SDK_INT < 21) {
            Log.i(LOG_TAG, "isMultiUserAllowed is not supported at this API level");
            return false;
        } else
            return !um.hasUserRestriction(UserManager.DISALLOW_ADD_USER);
    }

    /**
     * Sets or clears bit 4 in each package's stored flag. Returns false only for a null list; an
     * empty list returns true.
     */
    @Override public boolean preventClearData(List<String> packageNames, boolean canPrevent) {

        Log.i(LOG_TAG, "preventClearData() - " + canPrevent);
        if (packageNames != null) {

            for (String pkg : packageNames) {
                updateAppFlag(pkg, 4, canPrevent);
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 is what canForcestopApp and getPreventForcestopApps read. Preventing also blocks
     * uninstallation, but allowing again leaves that block in place.
     */
    @Override public boolean preventForceStop(List<String> packageNames, boolean canPrevent) {

        Log.i(LOG_TAG, "preventForceStop() - " + canPrevent);
        if (packageNames != null) {

            for (String pkg : packageNames) {
                updateAppFlag(pkg, 8, canPrevent);
                if (canPrevent)
                    disableUninstallation(pkg, true);
            }
            return true;
        }
        return false;
    }

    @Override public void reboot(String reason) {

        // PowerManager.reboot needs the reboot permission and does not return when the reboot
        // succeeds.
        PowerManager pwr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        pwr.reboot(null);
    }

    @Override public void reinit(boolean newAdminBinding) {

        // Reuses the existing shell proxy unless a new admin binding is requested, in which case
        // the proxy is rebound.
        if (!newAdminBinding)
            ShellProxy.getInstance(mContext);
        else
            ShellProxy.rebind(mContext);
    }

    @Override public void removeAllUsers() {

        // User removal needs device-owner rights. Without them the call only logs.
        if (!isDeviceOwner()) {
            Log.i(LOG_TAG, "removeAllUsers is not supported at this API level");
        } else {
            // Secondary users are listed where the platform allows it, else the calling user's
            // profiles; the current user is never removed.
            List<UserHandle> profiles = Build.VERSION.SDK_INT >= 28
                    ? dpm.getSecondaryUsers(deviceAdmin) : um.getUserProfiles();
            for (UserHandle profile : profiles) {
                if (!profile.equals(android.os.Process.myUserHandle())) {
                    dpm.removeUser(deviceAdmin, profile);
                }
            }
        }
    }

    /**
     * When canRemove is false on API 21 or later and the app is not yet owner, all accounts are
     * removed first, because the platform refuses a device owner while accounts exist; the shell
     * proxy's result is returned. An existing owner gets false. When canRemove is true, policies
     * and ownership are cleared and true is always returned.
     */
    @Override public boolean setAdminRemovable(boolean canRemove) {

        Log.i(LOG_TAG, "setAdminRemovable()");
        boolean result = false;
        if (!canRemove) {
            if (Build.VERSION.SDK_INT >= 21 && !dpm.isDeviceOwnerApp(mContext.getPackageName())) {
                AccountMgr.getInstance(mContext).removeAll();
                result = shellProxy.setDeviceOwner(mContext.getPackageName(), mContext.getPackageName());
            }

            Log.i(LOG_TAG, "SetDeviceOwner - " + result);

        } else {
            clearDeviceOwner();
            result = true;
        }
        return result;
    }

    /**
     * The policy flag and the global auto_time setting both follow autoDateTime (1 on, 0 off).
     * Only a device owner on API 21 or later changes anything.
     */
    @Override public void setAutomaticTime(boolean autoDateTime) {

        int value;
        Log.i(LOG_TAG, "setAutomaticTime...enabled =" + autoDateTime);
        if (!isDeviceOwner()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {

            dpm.setAutoTimeRequired(deviceAdmin, autoDateTime);
            if (!autoDateTime) {
                value = 0;
            } else {
                value = 1;
            }
            android.provider.Settings.Global.putInt(mContext.getContentResolver(), "auto_time", value);
            return;
        }
    }

    @Override public void setDateTime(int day, int month, int year, int hour, int minute, int mseconds) {

        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 11 is December. The last argument fills the
        // seconds field, and the millisecond field keeps the current time's value.
        c.set(year, month, day, hour, minute, mseconds);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.setTime(c.getTimeInMillis());
    }

    @Override public boolean setSystemActiveFontSize(float size) {

        // Only fontScale is set. The hidden ActivityManagerNative applies it as a persistent
        // configuration, and true is returned only when the reflective call completes.
        Configuration config = new Configuration();
        config.fontScale = size;
        try {
            Class<?> am = Class.forName("android.app.ActivityManagerNative");
            Method methodGetDefault = am.getMethod("getDefault");
            Method method = am.getMethod("updatePersistentConfiguration", new Class[] { Configuration.class });
            Object amn = methodGetDefault.invoke(null);
            method.invoke(amn, config);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "setSystemActiveFontSize is Failure!" + e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "setSystemActiveFontSize is Failure!" + e);
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "setSystemActiveFontSize is Failure!" + e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setSystemActiveFontSize is Failure!" + e);
        }

        return false;
    }

    @Override public void stopApplication(String appToKill) {

        ActivityManagerProxy.getInstance(mContext).stopApplication(appToKill);
    }

    @Override public boolean uninstallApp(String appPackageName) {

        // The uninstall block is lifted first, effective only for a device owner, so that the
        // delete can go through.
        disableUninstallation(appPackageName, false);
        return pi.deletePackage(appPackageName);
    }

    @Override public boolean updateApplication(String appPath) {

        return pi.installPackage(appPath);
    }

    @Override public void wipeApplicationData(String appToWipe) {

        ActivityManagerProxy.getInstance(mContext).wipeApplicationData(appToWipe);

        // For system packages, runtime permissions are granted again through the base class after
        // the data wipe.
        if (isSystemApp(appToWipe))
            super.grantRuntimePermissions(appToWipe);
    }

    @Override public void wipeData() {

        Log.i(LOG_TAG, "wipeData()");
        // Flags 0 requests a plain factory reset with no extra wipe options.
        dpm.wipeData(0);
    }

    @Override public void wipeRecentTasks(Set<String> packageNamesToKill) {

        Log.i(LOG_TAG, "wipeRecentTasks()");
        ActivityManagerProxy.getInstance(mContext).clearRecentTasks(packageNamesToKill);
    }
}
