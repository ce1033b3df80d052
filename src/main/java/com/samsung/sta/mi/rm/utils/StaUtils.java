/*
 * Static helpers for a retail demo mode. They wipe the app's settings, files and databases and
 * then exit or uninstall the app, and they switch demo reset and the demo app on or off. They also
 * enable components and accessibility services, find pending local content update files, launch or
 * stop the demo app depending on night mode, events and dex mode, and remove enrolled faces
 * through reflection. The field NEED_TO_START_DEMO_APP carries state between calls: enableDemoApp
 * sets it and startDemoAppIfNeeded reads it and clears it. ClearAppData does its heavy cleanup on
 * a background thread that ends by exiting the process or calling removeSelf.
 */
package com.samsung.sta.mi.rm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.bio.face.SemBioFaceManager;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.helper.ApkxVersions;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.rm.event.EventListener;
import com.samsung.sta.mi.rm.kids.KidsModeProvider;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.retailcloud.client.RetailEventManager;
import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.DmPolicyUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shares its simple name with the base class it extends, so an unqualified call such as
 * StaUtils.getRetailDemoPackageName inside this class resolves here first and reaches the base
 * only for members not declared here.
 */
public class StaUtils extends com.samsung.sta.mi.utils.StaUtils {

    private static final String LOG_TAG = "StaUtils";

    /**
     * Only the settings clearing, the cloud deactivation and the thread start run under the class
     * lock. The lock is released as soon as the thread is started, so the cleanup on the
     * background thread is not serialized against other synchronized methods or against a second
     * call.
     */
    public static synchronized void ClearAppData(final Context appContext, boolean isUninstall) {
        com.samsung.sta.mi.utils.Log.i(LOG_TAG, "ClearAppData");

        RMSettings settings = RMSettings.getInstance(appContext);
        // When no RMSettings instance is available, the stored region, channel and channel cookie
        // are left in place and the rest of the cleanup still runs.
        if (settings != null) {
            settings.clearSetting("region");
            settings.clearSetting("channel");
            settings.clearSetting("channel_pwd_cookie");
        }
		
		CloudHandler.getInstance(appContext).deactivate();
		
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.samsung.sta.mi.utils.Log.i(LOG_TAG, "ClearAppData2");
                // Every file under the assets path is uninstalled as an APK before any of the
                // deletions below run.
                uninstallDependentApks(appContext);
				
                FileUtils.delete(StaPath.DEFAULT_DST_PATH, false);

				StaServiceClient.getInstance(appContext).uninstall();

				// Passes null as the account type; removal of accounts is tied to the same build
				// flag that gates the launcher reset further down.
				if (AppSettings.buildConfig().DEMORESET_ENABLED) {
					EdmPolicyUtils.removeAccountsByType(appContext, null);
				}
				
                FileUtils.delete(appContext.getCacheDir().getAbsolutePath(), true);
                FileUtils.delete(appContext.getFilesDir().getAbsolutePath(), true);
				
                deleteContentDirectory(appContext);
                // The helper is reset before its directory is deleted. The next line deletes the
                // parent of retailmode.db, which is the app's whole databases directory, not just
                // that one file.
                RMDatabaseHelper.reset(appContext);
                FileUtils.delete(appContext.getDatabasePath("retailmode.db").getParent(), true);
				
                RetailModePolicyUtil.wipeRecentTasks(appContext);

                if (AppSettings.buildConfig().DEMORESET_ENABLED) {
                    BRManager brManager = BRManager.getInstance(appContext);
                    brManager.resetToDefaults();
                    brManager.clearWallpaper();
                }
				
				KidsModeProvider.exitKidsHome(appContext);
				
                FileUtils.delete(StaPath.DEFAULT_CONTENT_PATH, false);
                FileUtils.delete(StaPath.DEFAULT_BR_FOLDER, false);
                FileUtils.delete(StaPath.EVENT_PLAYER_FOLDER, true);
				
                // Enable wifi
                EdmPolicyUtils.enableWifi(appContext, true);

				// Puts the EventListener component back to its manifest default state; see
				// enableClass.
				disableEventListener(appContext);

                // When isUninstall is false the process ends here. When it is true, removeSelf
                // still exits the process on preinstalled builds and asks the system to uninstall
                // the app otherwise.
                if (!isUninstall) {
                    com.samsung.sta.mi.utils.Log.i(LOG_TAG, "System.exit(0)");
                    System.exit(0);
                } else {
                    removeSelf(appContext);
                }
            }
        }).start();
    }

    /**
     * Copies source over location, deleting any existing file at location first. It does nothing
     * when source does not exist, and a failure to delete or copy is only logged, never thrown.
     */
    public static void backupUpdateFiles(Context context, String source, String location) {
        File src = new File(source);
        File dst = null;
        try {
            if (src.exists()) {
                dst = new File(location);
                dst.delete();
                FileUtils.copyFile(src, dst);
            }
        } catch (Exception e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "Exception : ", e);
        }
    }

    public static boolean checkAccountMatch(Iterator<String> matchers, String account) {
        while (matchers.hasNext()) {
            try {
                if (account.matches(matchers.next())) {
                    return true;
                }
            }
            catch (Exception e) { }
        }

        return false;
    }

    /**
     * Removes the copy and mirror storage trees; the context is not consulted.
     */
    public static void deleteContentDirectory(Context context) {
        FileUtils.delete(StaPath.COPY_STORAGE_PATH, false);
        FileUtils.delete(StaPath.MIRROR_STORAGE_PATH, false);
    }

    public static void enableDemoReset(Context context) {
        enableDemoReset(context, true, true);
    }

    public static void disableDemoReset(Context context) {
        enableDemoReset(context, false, true);
    }
	
    /**
     * Demo reset itself is always disabled here; the demo app is enabled or disabled as asked.
     */
    public static void disableDemoReset(Context context, boolean enableDemoApp) {
        enableDemoReset(context, false, enableDemoApp);
    }

    public static void disableEventListener(Context context) {
        enableClass(context, EventListener.class, false);
	}

    /**
     * The flag starts true, so every path that does not find a matching service ends by clearing
     * the accessibility settings at the bottom. That covers a disabled config, enabled being
     * false, a null query result, an empty list and a list with no service from the demo package.
     */
    public static void enableAccessibilityService(Context context, boolean enabled) {
        boolean flagDisableSettings = true;
        ContentResolver cr = context.getContentResolver();
        if (!ConfigSettings.instance(context).isAccessibilityServiceEnabled()
                || !enabled) {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Accessibility Service is disabled");
            flagDisableSettings = true;
        } else {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, "enableAccessibilityService: " + enabled);
            String retailDemoPackage = getRetailDemoPackageName(context);

            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentServices(
                    (new Intent("android.accessibilityservice.AccessibilityService")), PackageManager.GET_SERVICES);

            if (resolveInfos != null) {
                for (int i = 0; i < resolveInfos.size(); i++) {
                    // Only the first service whose package equals the demo package is used.
                    // Because putString replaces the whole setting, it becomes the only enabled
                    // accessibility service, for example "com.demo/com.demo.Svc".
                    if (resolveInfos.get(i).serviceInfo.packageName.equals(retailDemoPackage)) {
                        String serviceName = retailDemoPackage + "/" + resolveInfos.get(i).serviceInfo.name;
                        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, serviceName);
                        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                        flagDisableSettings = false;
                        break;
                    }

                    // Reached only for entries that did not match; after a match, break skips this
                    // line, so the flag stays false.
                    flagDisableSettings = true;
                }
            } else {
                com.samsung.sta.mi.utils.Log.d(LOG_TAG, "No Accessibility Service found");
            }
        }

        // Clears the enabled service list and sets the master accessibility switch to 0.
        if (flagDisableSettings) {
            Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, null);
            Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        }
    }

    /**
     * Disabling writes COMPONENT_ENABLED_STATE_DEFAULT, which returns the component to the state
     * declared in its manifest rather than forcing it disabled. DONT_KILL_APP keeps the package
     * running after the change.
     */
    public static void enableClass(Context context, Class<?> cls, boolean enabled) {
        ComponentName componentName = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        Log.i(LOG_TAG, String.format("enableClass(%s, %s)", cls.getName(), enabled));
        if (enabled) {
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);

        }
    }
	
	/**
	 * When the demo package name is null or empty, nothing happens: the app is not touched and the
	 * pending start flag keeps its previous value. This method does not take the lock itself; its
	 * only caller, enableDemoReset, holds the class lock.
	 */
	static private void enableDemoApp(Context context, boolean enabled) {
        String demoPackageName = getRetailDemoPackageName(context);
        if (demoPackageName != null && demoPackageName.length() > 0) {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Demo app enabled - " + enabled);
			NEED_TO_START_DEMO_APP = enabled;
			EdmPolicyUtils.enableApp(context, demoPackageName, enabled);
        }
	}

    /**
     * If AppSettings has no instance, neither the demo reset flag nor the demo app is changed.
     */
    private static synchronized void enableDemoReset(Context context, boolean enabled, boolean enableDemoApp) {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            appSettings.setDemoResetEnabled(enabled);
			enableDemoApp(context, enableDemoApp);
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Demo reset enabled - " + enabled);
        }
    }

    public static void enableEventListener(Context context) {
        enableClass(context, EventListener.class, true);
	}

    /**
     * Returns an empty set when no demo package is configured; otherwise it returns every package
     * sharing the demo package's UID.
     */
    public static Set<String> getDemoAppPkgs(final Context context) {
        final Set<String> pkgs = new HashSet<String>();
        String demoPackage = StaUtils.getRetailDemoPackageName(context);
        if(demoPackage != null && demoPackage.length() > 0) {
            return getPackagesSharingUid(context, demoPackage);
        }
        return pkgs;
    }
    /**
     * These extras are attached to the launch intent in startDemoApplication, so the demo app
     * receives the store's codes and the device identifiers.
     */
    public static Bundle getLaunchExtras(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("REGION_CODE", RMSettings.getRegionCode(context));
        bundle.putString("CHANNEL_CODE", RMSettings.getChannelCode(context));
        bundle.putString("SUBCHANNEL_CODE", RMSettings.getSubChannelCode(context));
        bundle.putString("CHANNEL_NAME", RMSettings.getChannelCode(context));
        bundle.putString("STORE_ID", RMSettings.getSettings(context, "storeId"));
        bundle.putString("DEVICE_ID", DeviceUtils.getDeviceID(context));
        bundle.putString("BLUETOOTH_ADDRESS", DeviceUtils.getBluetoothAddress(context));
        bundle.putString("WIFI_ADDRESS", DeviceUtils.getWifiAddress(context));

        return bundle;
    }

    /**
     * A launcher class from config wins; otherwise the value from Constants is used.
     */
    public static String getLauncherClass(Context context) {
        String launcherClass = ConfigSettings.instance(context).getLauncherClass();
        return launcherClass != null ? launcherClass : Constants.getLauncherClass();
    }

    /**
     * A component from config is returned as is. Only when it is null is one built from the
     * package and class, and only if both of those are non-null; otherwise null is returned.
     */
    public static ComponentName getLauncherComponent(Context context) {
        String launcherPackage = getLauncherPackage(context);
        String launcherClass = getLauncherClass(context);
        ComponentName launcherComponent = ConfigSettings.instance(context).getLauncherComponent();
        return launcherComponent == null && launcherPackage != null && launcherClass != null
                ? new ComponentName(launcherPackage, launcherClass) : launcherComponent;
    }

    public static String getLauncherPackage(Context context) {
        String launcherPackage = ConfigSettings.instance(context).getLauncherPackage();
        return launcherPackage != null ? launcherPackage : Constants.getLauncherPackage();
    }

    /**
     * Local paths are checked first. If either local file exists, only the local files are
     * returned and the SD card is never checked. For example, a local patch file alone gives a
     * one-element array. Main always comes before patch, and null is returned when no file exists
     * in either place.
     */
    public static String[] getLocalUpdateFiles() {
        List<String> lstUpdateFiles = new ArrayList<String>();

        File fileMain = new File(StaPath.LOCAL_UPDATE_FILE_PATH);
        File filePatch = new File(StaPath.LOCAL_UPDATE_PATCH_FILE_PATH);
        if (fileMain.exists()) lstUpdateFiles.add(fileMain.getAbsolutePath());
        if (filePatch.exists()) lstUpdateFiles.add(filePatch.getAbsolutePath());
        if (lstUpdateFiles.size() > 0) {
            return lstUpdateFiles.toArray(new String[lstUpdateFiles.size()]);
        }
        // If not, check micro SD card
        String sdcardPath = FileUtils.getMicroSDCardDirectory();
        fileMain = new File(sdcardPath + File.separator + "RetailContent.main");
        filePatch = new File(sdcardPath + File.separator + "RetailContent.patch");
        if (fileMain.exists()) lstUpdateFiles.add(fileMain.getAbsolutePath());
        if (filePatch.exists()) lstUpdateFiles.add(filePatch.getAbsolutePath());
        if (lstUpdateFiles.size() <= 0) {
            return null;
        }
        return lstUpdateFiles.toArray(new String[lstUpdateFiles.size()]);
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getPackageUid(Context context, String packageName) {
        try {
            ApplicationInfo appInfo = (context.getPackageManager().getApplicationInfo(packageName, 0));
            return appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "NameNotFoundException", e);
            return -1;
        }
    }
	
    public static Set<String> getPackagesSharingUid(Context context, String packageName) {
        return EdmPolicyUtils.getPackagesSharingUid(context, packageName);
    }

    /**
     * Uses the demo loop package from AppSettings; returns null if AppSettings has no instance.
     */
    public static String getRetailDemoPackageName() {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings == null) return null;

        String packageName = appSettings.getDemoLoopPackageName();

        return packageName;
    }

    /**
     * While the headset property reports connected, the vr_launcher_package global setting is used
     * and config is ignored. Otherwise the config value is used, falling back to the AppSettings
     * demo loop package when config gives null.
     */
    public static String getRetailDemoPackageName(Context context) {
        if(isVRConnected()) {
        	String demoPackage = getGlobalSetting(context.getContentResolver(), "vr_launcher_package");
            return demoPackage;
        } else {
       		String demoPackage = ConfigSettings.instance(context).getRetailDemoPackageName();
	        if (demoPackage == null) demoPackage = StaUtils.getRetailDemoPackageName();
			com.samsung.sta.mi.utils.Log.d(LOG_TAG, "sys.hmt.connected - " + System.getProperty("sys.hmt.connected"));
			return demoPackage;
        }
    }

    /**
     * Collects process names, which equal package names only for a package's default process.
     */
    public static Set<String> getRunningApps(Context context) {
        Set<String> runningApps = new HashSet<String>();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            runningApps.add(runningAppProcessInfo.processName);
        }

        return runningApps;
    }

    /**
     * getIdentifier returns 0 for an unknown name, which is mapped to null and logged.
     */
    public static String getStringResource(String name) {
        Context appContext = LibraryAppBase.getAppContext();
        int resID = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        if (resID == 0) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "Cannot find res R.string." + name);
            return null;
        }

        return appContext.getResources().getString(resID);
    }

    /**
     * Checks the same locations as getLocalUpdateFiles, but only when content is supported;
     * otherwise it answers false without touching the disk.
     */
    public static boolean hasLocalUpdateFile() {
        if (supportContent()) {
            File fileMain = new File(StaPath.LOCAL_UPDATE_FILE_PATH);
            File filePatch = new File(StaPath.LOCAL_UPDATE_PATCH_FILE_PATH);
            if (fileMain.exists() || filePatch.exists()) return true;

            String sdcardPath = FileUtils.getMicroSDCardDirectory();
            fileMain = new File(sdcardPath + File.separator + "RetailContent.main");
            filePatch = new File(sdcardPath + File.separator + "RetailContent.patch");
            if (fileMain.exists() || filePatch.exists()) return true;
        }
        return false;
    }

    /**
     * Returns false if a main update file is pending or the stored apkxVersion (0 when absent)
     * differs from ApkxVersions.MAIN. Otherwise it returns true if a patch file is pending or a
     * non-zero patch version is stored. For example: no main file, stored version equal to MAIN
     * and stored patch version 3 gives true.
     */
    public static boolean isContentsUpdatedPatchOnly(Context context) {
        File fileMain = new File(StaPath.LOCAL_UPDATE_FILE_PATH);
        File filePatch = new File(StaPath.LOCAL_UPDATE_PATCH_FILE_PATH);
        final SharedPreferences preference = context.getSharedPreferences("content_info", Context.MODE_PRIVATE);

        if (fileMain.exists() || preference.getInt("apkxVersion", 0) != ApkxVersions.MAIN) {
            return false;
        }

        if (filePatch.exists() || preference.getInt("apkxPatchVersion", 0) != 0) {
            return true;
        }

        return false;
    }

    public static synchronized boolean isDemoResetEnabled() {
        // The config flag is chosen by dex mode and then ANDed with the user-facing flag in
        // AppSettings, so both must be on.
        boolean enabled = AppSettings.getInstance().dexMode() ? ConfigSettings.instance().isDexDemoResetEnabled() : ConfigSettings.instance().isDemoResetEnabled();

        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            enabled = enabled && appSettings.isDemoResetEnabled();
        }

        if (!enabled) {
            com.samsung.sta.mi.utils.Log.i(LOG_TAG, "Demo reset is disabled");
        }

        return enabled;
    }

    /**
     * Exact process-name comparison: a process named with a suffix such as "pkg:remote" does not
     * count. A null or empty name gives false.
     */
    public static boolean isProcessRunning(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (packageName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }
	
	public static boolean isVRConnected() {
	    // Reads a Java system property with default "false"; Boolean.valueOf yields true only for
	    // "true", ignoring case.
	    return Boolean.valueOf(System.getProperty("sys.hmt.connected", "false"));
	}

    /**
     * Runs the removal twice with two different face class names, the first with a null callback
     * and the second with the shared callback. On a device where one of these classes is absent,
     * Class.forName throws and that pass only logs a warning.
     */
    public static void removeEnrolledFaces(Context context) {
        removeEnrolledFaces(context, "com.samsung.android.bio.face.Face", null);
        removeEnrolledFaces(context, "com.samsung.android.bio.face.SemBioFace", faceRemovalCallback);
    }

    /**
     * Every step goes through reflection, so a missing class or method ends the attempt with a
     * logged warning instead of an exception. A false hasEnrolledFaces result is only logged; the
     * enrolled list is still fetched and walked.
     */
    public static void removeEnrolledFaces(Context context, String cls, Object callback) {
        com.samsung.sta.mi.utils.Log.d(LOG_TAG, "removeEnrolledFaces");
        try {
            Class<?> semBioFaceManagerClass = Class.forName("com.samsung.android.bio.face.SemBioFaceManager");
            Method methodGetInstance = semBioFaceManagerClass.getMethod("getInstance", Context.class);
            Object semBioFaceManagerObj = methodGetInstance.invoke(semBioFaceManagerClass, context);
            Method methodHasFace = semBioFaceManagerClass.getMethod("hasEnrolledFaces");
            boolean ret = (Boolean)methodHasFace.invoke(semBioFaceManagerObj);
            if (!ret) {
                com.samsung.sta.mi.utils.Log.d(LOG_TAG, "No enrolled faces");
            }
            Method methodGetEnrolledFaces = semBioFaceManagerClass.getMethod("getEnrolledFaces");
            List facesList = (List)methodGetEnrolledFaces.invoke(semBioFaceManagerObj);

            if (facesList != null) {
                // Looks up remove(face, RemovalCallback), with the face parameter type given by
                // cls. This is why each of the two passes above resolves a different overload.
                Method methodDelete = semBioFaceManagerClass.getMethod("remove",
                        Class.forName(cls),
                        Class.forName("com.samsung.android.bio.face.SemBioFaceManager$RemovalCallback"));
                for (final Object semBioFace : facesList)
                {
                    com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Trying to remove - " + semBioFace);
                    methodDelete.invoke(semBioFaceManagerObj, semBioFace, callback);
                }
                com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Removed enrolled faces: " + ret);
            }
        } catch (ClassNotFoundException e) {
            com.samsung.sta.mi.utils.Log.w(LOG_TAG, "ClassNotFound: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            com.samsung.sta.mi.utils.Log.w(LOG_TAG, "IllegalArgument: " + e.getMessage());
        } catch (Exception e) {
            com.samsung.sta.mi.utils.Log.w(LOG_TAG, "Exception: " + e);
        }
    }

    /**
     * Preinstalled builds only end the process. Other builds show the system uninstall prompt and
     * then stop the app's own package.
     */
    public static void removeSelf(Context context) {
        com.samsung.sta.mi.utils.Log.i(LOG_TAG, "removeSelf()");

        if (AppSettings.buildConfig().PREINSTALLED) {
            com.samsung.sta.mi.utils.Log.i(LOG_TAG, "System.exit(0)");
            System.exit(0);
        } else {
            com.samsung.sta.mi.utils.Log.i(LOG_TAG, "requestSelfUninstall");
            requestSelfUninstall(context);
            EdmPolicyUtils.stopApplication(context, context.getPackageName());             
        }
    }

    private static void requestSelfUninstall(Context context) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }
	
    /**
     * The flag is cleared before the package is resolved, so a pending request is dropped even
     * when no demo package is found. The launch is made without forcing a restart.
     */
    static synchronized public void startDemoAppIfNeeded(Context context) {
        if (NEED_TO_START_DEMO_APP) {
			NEED_TO_START_DEMO_APP = false;

	        String demoPackageName = getRetailDemoPackageName(context);
	        if (demoPackageName != null && demoPackageName.length() > 0) {
	            com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Start demo app - " + demoPackageName);
	            startDemoApplication(context, demoPackageName, false);
	        }
		}
    }

    /**
     * The checks for night mode, an active event, unsupported dex mode and unsupported normal mode
     * each stop the demo app and return false, in that order. True is returned only when a launch
     * intent was actually started.
     */
    public static boolean startDemoApplication(Context context, String pkgName, boolean restart) {
        boolean started = false;
        if (ConfigSettings.instance(context).inNightMode()) {
            stopDemoApplication(context, pkgName);
            return false;
        }

        if (RetailEventManager.getInstance(context).isEventActive()) {
            stopDemoApplication(context, pkgName);
            return false;
        }

        if (AppSettings.getInstance().dexMode() && !ConfigSettings.instance(context).supportsDexMode()) {
            stopDemoApplication(context, pkgName);
            return false;
        }

        if (!AppSettings.getInstance().dexMode() && !ConfigSettings.instance(context).supportsNormalMode()) {
            stopDemoApplication(context, pkgName);
            return false;
        }

        final String topPackage = getTopPackage(context);
        if(topPackage.equals(pkgName)) {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, pkgName + " is running and is top package");
        } else if(getPackagesSharingUid(context, pkgName).contains(topPackage)) {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, String.format("%s(top package) shares uid with %s; Demo app not launched", topPackage, pkgName));
        } else if(restart || !isProcessRunning(context, pkgName)) {
            // The package is enabled first because stopDemoApplication disables it, and a disabled
            // package would give no launch intent.
            EdmPolicyUtils.setApplicationEnabledSetting(context, pkgName, true);
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                intent.putExtras(getLaunchExtras(context));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(pkgName);
                context.startActivity(intent);
                started = true;
            } else {
                com.samsung.sta.mi.utils.Log.w(LOG_TAG, pkgName + " is not installed");
            }
        } else {
            com.samsung.sta.mi.utils.Log.d(LOG_TAG, pkgName + " is running but is not top package");
        }
        return started;
    }

    /**
     * Stops each package in turn through DmPolicyUtils.
     */
    public static void stopApplications(Context context, Set<String> pkgs) {
        for(String pkg : pkgs) {
            DmPolicyUtils.stopApplication(context, pkg);
        }
    }

    /**
     * Stops the demo app only while night mode or an event is active. Unlike startDemoApplication,
     * dex mode and normal mode support are not checked here.
     */
    public static void stopDemoAppIfNeeded(Context context) {
        String demoPackageName = getRetailDemoPackageName(context);
        if (demoPackageName != null && demoPackageName.length() > 0) {
            boolean inNightMode = ConfigSettings.instance(context).inNightMode();
            boolean isEventActive = RetailEventManager.getInstance(context).isEventActive();
            if (inNightMode || isEventActive) {
                stopDemoApplication(context, demoPackageName);
            }
        }
    }
	
    /**
     * Disables the package and then stops every package sharing its UID. The "com.oculus.home"
     * package is never disabled or stopped, and any exception is logged rather than thrown.
     */
    public static void stopDemoApplication(Context context, String pkgName) {
        com.samsung.sta.mi.utils.Log.t(LOG_TAG, "Night/Event mode. Stop demo app from running");

        try {
            if (!"com.oculus.home".equals(pkgName)) {
                EdmPolicyUtils.setApplicationEnabledSetting(context, pkgName, false);
                stopApplications(context, getPackagesSharingUid(context, pkgName));
            }
        }
        catch (Exception e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "Exception: " + e);
        }
    }

    public static boolean supportContent() {
        return AppSettings.getInstance().hasContent();
    }

    /**
     * Does on the caller's thread the same settings clearing, dependent APK uninstall, cloud
     * deactivation and service uninstall as ClearAppData. It deletes no files, does not reset the
     * database and never exits.
     */
    public static synchronized void uninstallContent(Context context) {
        com.samsung.sta.mi.utils.Log.i(LOG_TAG, "uninstallContent");

        RMSettings settings = RMSettings.getInstance(context);
        if (settings != null) {
            settings.clearSetting("region");
            settings.clearSetting("channel");
            settings.clearSetting("channel_pwd_cookie");
        }

        uninstallDependentApks(context);
		
        CloudHandler.getInstance(context).deactivate();
		
		StaServiceClient.getInstance(context).uninstall();
    }

    /**
     * Each entry in the assets directory is passed to uninstallApk by its absolute path. A missing
     * directory, or a null result from listFiles, does nothing.
     */
    private static void uninstallDependentApks(Context context) {
        File file = new File(StaPath.DEFAULT_ASSETS_PATH);
        if (file.exists()) {
            PackageManager pm = context.getPackageManager();
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    EdmPolicyUtils.uninstallApk(context, f.getAbsolutePath());				
                }
            }
        }
    }
	
	/**
	 * Written by enableDemoApp under enableDemoReset's class lock, and read and cleared by
	 * startDemoAppIfNeeded under the same lock.
	 */
	static private boolean NEED_TO_START_DEMO_APP;
	/**
	 * One shared instance is passed to every remove call in the SemBioFace pass.
	 */
	private static FaceRemovalCallback faceRemovalCallback = new FaceRemovalCallback();
	
    /**
     * Adds no overrides, so every removal event gets the base RemovalCallback behaviour.
     */
    private static class FaceRemovalCallback extends SemBioFaceManager.RemovalCallback {}
}
