/*
 * Drives home-screen backup and restore by sending broadcasts to the standard launcher or, in Dex
 * mode, the desktop launcher, with a save path and a session key. At most one restore is tracked
 * at a time through a static flag. A 30-second timer clears that flag if no reply comes, and
 * BRResponseReceiver clears it through restoreHSResponse when a reply does come. The class also
 * rebinds the preferred home activity, wipes launcher data, and backs up, restores or clears the
 * wallpaper, partly through reflection on WallpaperManager. Static methods share LAUNCHER_PACKAGE
 * and LAUNCHER_CLASS, which the singleton's constructor overwrites with the launcher it resolves.
 */
package com.samsung.sta.mi.rm.launcher;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.helper.TimerTaskHelper;
import com.samsung.sta.mi.proxy.PackageManagerProxy;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.rm.launcher.helper.LauncherProviderUtils;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @brief : BackupRestoreManager
 *  - It is singleton.
 *  - Provide API to Backup/Restore launcher data.
 */
@SuppressLint("ServiceCast")
public class BRManager {
    private static final String LOG_TAG = "BRManager";

    /**
     * Sent as the SESSION_KEY extra with each of the four backup and restore broadcasts.
     */
    private static final String SESSION_KEY = "SEA";

    private static final String SETTINGS_SYSTEMUI_TRANSPARENCY = "android.wallpaper.settings_systemui_transparency";

    //get Launcher data
    protected static String DEX_LAUNCHER_PACKAGE = "com.sec.android.app.desktoplauncher";
    /**
     * Static and overwritten by initializeLauncher when the singleton is built. Static methods
     * called before getInstance therefore see these initial names.
     */
    protected static String LAUNCHER_PACKAGE = "com.sec.android.app.launcher";
    protected static String LAUNCHER_CLASS_OLD = "com.android.launcher2.Launcher";
    protected static String LAUNCHER_CLASS = "com.sec.android.app.launcher.activities.LauncherActivity";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static BRManager gBRManager = null;
    protected Context mContext;

    private static final int REQ_TIMER_ID = 0x01;
    /**
     * Becomes true when a restore broadcast is sent. It becomes false again on a response, on
     * timer expiry, or when launcher data is wiped. While it is true, restoreDefaultHS and
     * restoreDexHS return without broadcasting.
     */
    private static Boolean restoreRequested = false;
    private static TimerTaskHelper mReqTimer = new TimerTaskHelper(REQ_TIMER_ID);
    /**
     * Runs only if no restore response cancels the timer first. It clears the pending flag so a
     * later restore request is not dropped.
     */
    private static TimerTaskHelper.ITimerNotifier mTimerNotifier = new TimerTaskHelper.ITimerNotifier() {
        @Override
        public void onTimerExpiry(int timerID) {
            Log.e(LOG_TAG, "Did not receive response from HS Restore");

            synchronized (restoreRequested) {
                restoreRequested = false;
            }
        }
    };

    /**
     * Per-instance copy of the launcher identity, first taken from the resolved statics.
     * resetDefaultLauncher may later replace it with the launcher currently reported by StaUtils.
     */
    private String mLauncherPkgName = null;
    private String mLauncherClass = null;

    public void setLauncherPkgInfo(String launcherPkgName, String launcherClass) {
        mLauncherPkgName = launcherPkgName;
        mLauncherClass = launcherClass;
    }

    /**
     * initializeLauncher must run before setLauncherPkgInfo, because setLauncherPkgInfo copies the
     * static names that initializeLauncher has just resolved.
     */
    protected BRManager(Context context) {
        mContext = context.getApplicationContext();

        // Find launcher identity from system
        initializeLauncher();
        setLauncherPkgInfo(LAUNCHER_PACKAGE, LAUNCHER_CLASS);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. Only the application
     * context of the first caller is kept.
     */
    public static synchronized BRManager getInstance(Context context) {
        if (null == gBRManager) {
            gBRManager = new BRManager(context.getApplicationContext());
        }
        return gBRManager;
    }

    /**
     * Resolves the home activity and writes it into the static LAUNCHER_PACKAGE and
     * LAUNCHER_CLASS. If the standard launcher package is installed, it resolves HOME inside that
     * package only. Otherwise it takes the system's default HOME match.
     */
    private void initializeLauncher() {
        PackageInfo info = null;

        PackageManager pm = mContext.getPackageManager();
        try {
            info = pm.getPackageInfo(LAUNCHER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        // Find installed launcher from Package Manager
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo eventInfo = null;
        // A NameNotFoundException above leaves info null, which sends resolution to whatever
        // launcher the system prefers.
        if (info == null) {
            eventInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } else {
            // If default installed launcher is available, it will replace with default launcher.
            intent.setPackage(LAUNCHER_PACKAGE);
            eventInfo = pm.resolveActivity(intent, 0);
        }

        // If found installed launcher
        if(eventInfo != null) {
            // The package may change here to a third-party launcher when the standard one is not
            // installed.
            LAUNCHER_PACKAGE = eventInfo.activityInfo.packageName;
            LAUNCHER_CLASS = eventInfo.activityInfo.name;
        } else {
            // If installed launcher is not found,
            // we will set default launcher to prevent unexpected issue.
            if(Build.VERSION.SDK_INT > 19) {
                String platformVersion = EdmPolicyUtils.getDevicePlatform(mContext);
                if (platformVersion.equals("Android 5.0") || platformVersion.equals("Android 5.0.1")) {
                    LAUNCHER_CLASS = LAUNCHER_CLASS_OLD;
                }
            } else {
                LAUNCHER_CLASS = LAUNCHER_CLASS_OLD;
            }

        }
    }

    /**
     * Check top of activity is Launcher or not
     */
    public static boolean isTopPackageLauncher(Context context) {
        // Returns true only when the top package string equals LAUNCHER_PACKAGE. A null top
        // package gives false.
        Log.v(LOG_TAG, "isTopPackageLauncher()");

        boolean isTopPackageLauncher;

        String currActivityPkg = StaUtils.getTopPackage(context);
        String launcherPkg = LAUNCHER_PACKAGE;

        if (launcherPkg.equals(currActivityPkg)) {
            isTopPackageLauncher = true;
        } else {
            isTopPackageLauncher = false;
        }

        return isTopPackageLauncher;
    }


    /**
     * Reset default launcher
     */
    public static void resetDefaultLauncher(Context context) {
        // Restores the Dex home-screen state first, then rebinds HOME to the launcher named by
        // Constants.
        Log.v(LOG_TAG, "resetDefaultLauncher(s)");
        DexHSManager.getInstance(context).restore();
        resetLauncher(context, Constants.getLauncherPackage(), Constants.getLauncherClass());
    }

    /**
     * Makes pkgName the preferred HOME app. It first clears the preferred-activity entries of
     * every other HOME package, then registers a preferred activity for pkgName over the full set
     * of HOME components.
     */
    public static void resetLauncher(Context context, String pkgName, String clsName) {
        Log.v(LOG_TAG, "resetLauncher()");

        // Clear launcher data
        if(LAUNCHER_PACKAGE.equals(pkgName) && LauncherProviderUtils.getInstance(context).isHomeOnlyMode() ) {
            wipeApplicationData(context,LAUNCHER_PACKAGE);
        }

        // Find launcher identity from system
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_HOME );

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> launcherList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Unbind other launcher
        boolean unchanged = false;
        int length = launcherList.size();
        for (int i = 0; i < length; i++) {
            ResolveInfo resolveInfo = launcherList.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            if(packageName.equals(pkgName) == false){
                pm.clearPackagePreferredActivities(packageName);
                unchanged = true; // some unbinded activities exists
            }
        }

        // Bind launcher
        if(unchanged) {
            // The set holds every HOME component found. cn defaults to pkgName/clsName but is
            // replaced by the last listed component of pkgName. bestmatch is the highest match
            // value among pkgName's entries, or 0 if pkgName is absent. For example, with list [A,
            // B] where B belongs to pkgName, set is {A, B}, cn is B and bestmatch is B.match.
            ComponentName[] set = new ComponentName[length];
            ComponentName cn = new ComponentName(pkgName, clsName);
            int bestmatch = 0;
            for (int i = 0; i < length; i++) {
                ResolveInfo r = launcherList.get(i);
                set[i] = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                if(pkgName.equals(r.activityInfo.packageName)) {
                    cn = set[i];
                    if (r.match > bestmatch)
                        bestmatch = r.match;
                }
            }

            // Matches a HOME intent with CATEGORY_DEFAULT, the form used when the system picks a
            // default home activity.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            PackageManagerProxy.getInstance(context).replacePreferredActivity(filter, bestmatch, set, cn);
        } else {
            Log.d(LOG_TAG , "Launcher is unchanged");
        }
    }

    public static void backupHS(Context context, String launcherKidsModeBackupFilePath, String launcherDexKidsModeBackupFilePath) {
        Log.v(LOG_TAG, "backupHS()");
        // Dex mode selects the desktop launcher and its own backup path. The other path argument
        // is ignored.
        if (AppSettings.getInstance().dexMode() == false) {
            backupDefaultHS(context, launcherKidsModeBackupFilePath);
        } else {
            backupDexHS(context, launcherDexKidsModeBackupFilePath);
        }
    }

    private static void backupDefaultHS(Context context, String launcherKidsModeBackupFilePath) {
        //send HOMESCREEN EXPORT/BACKUP REQUEST
        Intent broadcastIntent = new Intent();
        // On API 23 and later, the HOMELAYOUT action is sent with an export session time. Older
        // versions get the HOMESCREEN action without it.
        if(Build.VERSION.SDK_INT >= 23) {
            broadcastIntent.setAction("com.sec.android.intent.action.REQUEST_BACKUP_HOMELAYOUT");
            broadcastIntent.putExtra("EXPORT_SESSION_TIME", DeviceUtils.getCurrentLocalTime());
        } else {
            broadcastIntent.setAction("com.sec.android.intent.action.REQUEST_BACKUP_HOMESCREEN");
        }

        broadcastIntent.putExtra("SAVE_PATH", launcherKidsModeBackupFilePath);
        broadcastIntent.putExtra("SOURCE", "DEFAULT_LAYOUT_SOURCE");
        broadcastIntent.putExtra("SESSION_KEY", SESSION_KEY);
        // Setting the package limits delivery to the resolved launcher.
        broadcastIntent.setPackage(LAUNCHER_PACKAGE);

        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Same request as backupDefaultHS, but sent to the desktop launcher with its own action and
     * source name. No API-level branch is used here.
     */
    private static void backupDexHS(Context context, String launcherDexKidsModeBackupFilePath) {
        //send HOMESCREEN EXPORT/BACKUP REQUEST
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.samsung.android.intent.action.REQUEST_BACKUP_DESKTOPLAUNCHER");
        broadcastIntent.putExtra("EXPORT_SESSION_TIME", DeviceUtils.getCurrentLocalTime());
        broadcastIntent.putExtra("SAVE_PATH", launcherDexKidsModeBackupFilePath);
        broadcastIntent.putExtra("SOURCE", "desktoplauncher.exml");
        broadcastIntent.putExtra("SESSION_KEY", SESSION_KEY);
        broadcastIntent.setPackage(DEX_LAUNCHER_PACKAGE);

        context.sendBroadcast(broadcastIntent);
    }

    public static void restoreHS(Context context, String launcherKidsModeBackupFilePath, String launcherDexKidsModeBackupFilePath) {
        Log.v(LOG_TAG, "restoreHS()");
        if (AppSettings.getInstance().dexMode() == false) {
            restoreDefaultHS(context, launcherKidsModeBackupFilePath);
        } else {
            restoreDexHS(context, launcherDexKidsModeBackupFilePath);
        }
    }

    /**
     * Sends one restore request to the launcher and marks it pending. A call made while a request
     * is pending returns without sending anything. After the broadcast, the timer is set so the
     * pending flag clears on its own if no response arrives within 30000 ms.
     */
    public static void restoreDefaultHS(Context context, String launcherKidsModeBackupFilePath) {
        synchronized (restoreRequested) {
            if (restoreRequested == true) {
                Log.d(LOG_TAG, "restoreHS request pending. Ignoring this request");
                return;
            }
            restoreRequested = true;
        }

        //send broadcast with HOMESCREEN RESTORE request
        Intent intent = new Intent();
        // Mirrors the backup action choice: HOMELAYOUT on API 23 and later, HOMESCREEN before
        // that.
        if(Build.VERSION.SDK_INT >= 23) {
            intent.setAction("com.sec.android.intent.action.REQUEST_RESTORE_HOMELAYOUT");
        } else {
            intent.setAction("com.sec.android.intent.action.REQUEST_RESTORE_HOMESCREEN");
        }
        intent.putExtra("SAVE_PATH", launcherKidsModeBackupFilePath);
        intent.putExtra("SOURCE", "DEFAULT_LAYOUT_SOURCE");
        intent.putExtra("SESSION_KEY", SESSION_KEY);
        intent.setPackage(LAUNCHER_PACKAGE);

        context.sendBroadcast(intent);

        // Set timer to watch RESTORE request expiry
        mReqTimer.reschedule(mTimerNotifier, 30000L);

        Log.d(LOG_TAG, "RESTORE HOMESCREEN REQUEST");
    }

    /**
     * Same pending check, flag and 30000 ms timer as restoreDefaultHS, sent to the desktop
     * launcher instead. Both methods share the one flag, so a pending default restore also blocks
     * a Dex restore.
     */
    public static void restoreDexHS(Context context, String launcherDexKidsModeBackupFilePath) {
        synchronized (restoreRequested) {
            if (restoreRequested == true) {
                Log.d(LOG_TAG, "restoreHS request pending. Ignoring this request");
                return;
            }
            restoreRequested = true;
        }

        //send broadcast with HOMESCREEN RESTORE request
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.intent.action.REQUEST_RESTORE_DESKTOPLAUNCHER");
        intent.putExtra("SAVE_PATH", launcherDexKidsModeBackupFilePath);
        intent.putExtra("SOURCE", "desktoplauncher.exml");
        intent.putExtra("SESSION_KEY", SESSION_KEY);
        intent.setPackage(DEX_LAUNCHER_PACKAGE);

        context.sendBroadcast(intent);

        // Set timer to watch RESTORE request expiry
        mReqTimer.reschedule(mTimerNotifier, 30000L);

        Log.d(LOG_TAG, "RESTORE DEX HOMESCREEN REQUEST");
    }

    /**
     * Called by BRResponseReceiver when a restore response arrives. It clears the pending flag and
     * cancels the expiry timer so the notifier does not fire later.
     */
    public static void restoreHSResponse(Context context, Intent intent) {
        Log.v(LOG_TAG, "restoreHSResponse()");

        synchronized (restoreRequested) {
            restoreRequested = false;
        }
        mReqTimer.cancel();
    }

    /**
     * Clear launcher data when not in Dex mode.
     */
    public static void restoreHS(Context context) {
        // Outside Dex mode, wipes the data of the launcher package held by the singleton. In Dex
        // mode it does nothing. The wipe also clears the pending restore flag.
        Log.v(LOG_TAG, "restoreHSToDefault()");
        if (AppSettings.getInstance().dexMode() == false) {
            String pkgName = getInstance(context).getLauncherPkgName();

            // clear launcher data
            wipeApplicationData(context,pkgName);
        }
    }

    /**
     * Calls WallpaperManager.clear(int) through reflection with the given flags. Every failure,
     * including a missing method, is logged and swallowed, so callers get no error signal.
     */
    private static void clearWallpaper(Context context, int which) {
        WallpaperManager wallpaperManager = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);

        Log.d(LOG_TAG, "++clearWallpaper()");
        try {
            Class <?> c = WallpaperManager.class;
            c.getDeclaredMethod ("clear", int.class).invoke(wallpaperManager, which);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "clearWallpaper is Failure!" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "clearWallpaper is Failure!" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "clearWallpaper is Failure!" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "clearWallpaper is Failure!" + e.getMessage());
            Log.e(LOG_TAG, "clearWallpaper Failure cause"+e.getCause());
        } catch (Exception e) {
            Log.d(LOG_TAG, "clearWallpaper is Failure!" + e);
        }
    }

    /**
     * Runs only when ConfigSettings allows clearing. The two transparency settings are set to 0
     * before the clear and back to 1 after it. The reset to 1 happens even if clear throws an
     * IOException, since that exception is only logged.
     */
    private static void clearWallpaper(Context context) {
        if(ConfigSettings.instance(context).clearWallpaper()){
            Log.v(LOG_TAG, "clearWallpaper()");
            WallpaperManager wallpaperManager = (WallpaperManager) context
                    .getSystemService(Context.WALLPAPER_SERVICE);

            // SHOW WALLPAPER
            ContentResolver cr = context.getContentResolver();
            Settings.System.putInt(cr, "lockscreen_wallpaper_transparent", 0);
            Settings.System.putInt(cr, SETTINGS_SYSTEMUI_TRANSPARENCY, 0);

            if (wallpaperManager != null) {
                try {
                    wallpaperManager.clear();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "clear wallpaper fail ");
                }
                Log.v(LOG_TAG, "SETTINGS_SYSTEMUI_TRANSPARENCY -> 1");
                Settings.System.putInt(cr, "lockscreen_wallpaper_transparent", 1);
                Settings.System.putInt(cr, SETTINGS_SYSTEMUI_TRANSPARENCY, 1);
            } else {
                Log.e(LOG_TAG, "[backupWallpaper]wallpaperManager is null ");
            }
        }
    }

    /**
     * Writes the current wallpaper bitmap to imgFile as a PNG, then releases the manager's loaded
     * copy. If the drawable is null, no file is written.
     */
    public static void backupWallpaper(Context context, File imgFile) {
        Log.v(LOG_TAG, "backupWallpaper()");
        WallpaperManager wallpaperManager = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);
        if (wallpaperManager != null) {
            BitmapDrawable wallpaper = (BitmapDrawable) wallpaperManager.getDrawable();
            if (wallpaper != null) {
                SaveBitmapToFileCache(wallpaper.getBitmap(), imgFile);
            }
            wallpaperManager.forgetLoadedWallpaper();

        } else {
            Log.e(LOG_TAG, "[backupWallpaper]wallpaperManager is null ");
        }
    }

    /**
     * Invokes setWallpaperComponent through reflection. It returns the Boolean that call yields,
     * or false when the call yields null or throws anything.
     */
    public static boolean setWallpaperComponent(Context context, ComponentName name) {

        boolean retValue = false;
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(
                Context.WALLPAPER_SERVICE);
        Log.d(LOG_TAG, "++setWallpaperComponent");
        try {
            Class<?> c = WallpaperManager.class;
            Method setWallpaperComponentM = c.getDeclaredMethod("setWallpaperComponent",
                    ComponentName.class);

            Object methodWallpaper = setWallpaperComponentM.invoke(wallpaperManager, name);
            if (methodWallpaper == null) {
                retValue = false;
            } else {
                Log.v(LOG_TAG, "RetVal= " + methodWallpaper);
                retValue = (Boolean) methodWallpaper;
            }
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setWallpaperComponent is Failure!" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "setWallpaperComponent is Failure!" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "setWallpaperComponent is Failure!" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "setWallpaperComponent is Failure!" + e.getMessage());
            Log.e(LOG_TAG, "setWallpaperComponent Failure cause" + e.getCause());
        } catch (Exception e) {
            Log.d(LOG_TAG, "setWallpaperComponent is Failure!" + e);
        }
        return retValue;
    }

    /**
     * Instance method because it reads mContext. The system UI transparency setting is forced to 0
     * before anything else.
     */
    public void restoreWallpaper(File imgFile) {
        Log.v(LOG_TAG, "restoreWallpaper()");
        ContentResolver cr = mContext.getContentResolver();
        Log.v(LOG_TAG, "SETTINGS_SYSTEMUI_TRANSPARENCY -> 0");
        Settings.System.putInt(cr, SETTINGS_SYSTEMUI_TRANSPARENCY, 0);

        WallpaperManager wallpaperManager = (WallpaperManager) mContext
                .getSystemService(Context.WALLPAPER_SERVICE);
        if (wallpaperManager != null) {
            // A readable backup file is applied directly. A failed setStream is only logged, and
            // both transparency settings still go to 1.
            if (imgFile != null && imgFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imgFile);
                    wallpaperManager.setStream(fis);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Restore Wallpaper Failed!! " + e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
                Settings.System.putInt(cr, "lockscreen_wallpaper_transparent", 1);
                Log.v(LOG_TAG, "SETTINGS_SYSTEMUI_TRANSPARENCY2 -> 1");
                Settings.System.putInt(cr, SETTINGS_SYSTEMUI_TRANSPARENCY, 1);
            } else {
                // Without a backup file, it falls back to the configured live-wallpaper component,
                // or clears the wallpaper when none is configured. A component string that fails
                // to parse changes nothing. This branch never sets the transparency settings back
                // to 1 itself.
                String wpComponent = Config.instance(mContext).WALLPAPER_CN;
                if (wpComponent != null) {
                    ComponentName wallpaper = ComponentName.unflattenFromString(wpComponent);
                    if (wallpaper != null) {
                        setWallpaperComponent(mContext, wallpaper);
                    }
                } else {
                    clearWallpaper();
                }
            }
        } else {
            Log.e(LOG_TAG, "[backupWallpaper]wallpaperManager is null ");
        }
    }

    /**
     * On a write failure, the method logs and returns. The finally block still closes the stream,
     * including after the early return.
     */
    private static void SaveBitmapToFileCache(Bitmap bitmap, File imgFile) {
        Log.v(LOG_TAG, "SaveBitmapToFileCache()");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Save Wallpaper Failed!! " + e);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void clearWallpaper() {
        // Below API 24, the config-gated clear that toggles transparency is used. From API 24 on,
        // the reflective per-flag clear is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            clearWallpaper(mContext);
        } else {
            // 3 = FLAG_SYSTEM | FLAG_LOCK
            clearWallpaper(mContext, 3);
        }
    }

    public void resetDefaultLauncher() {

        // The Dex home-screen state is restored in both modes, before the Dex-mode check.
        DexHSManager.getInstance(mContext).restore();

        // Do not change launcher in Dex Mode
        if (AppSettings.getInstance().dexMode() == false) {
            Log.v(LOG_TAG, "resetDefaultLauncher()");
            // If the current launcher differs from the stored one, both the stored package and
            // class are replaced before rebinding, so the rebind targets the launcher in use now.
            String currentLauncher = StaUtils.getLauncherPackage(mContext);
            if(!currentLauncher.equals(mLauncherPkgName)) {
                mLauncherPkgName = currentLauncher;
                mLauncherClass = StaUtils.getLauncherClass(mContext);
            }
            resetLauncher(mContext, mLauncherPkgName, mLauncherClass);
        } else {
            Log.v(LOG_TAG, "Dex Mode - no need to reset launcher");
        }
    }

    /**
     * Reset default launcher and clear launcher data.
     */
    public void resetToDefaults() {
        // The order matters: resetDefaultLauncher may update mLauncherPkgName, and the wipe then
        // uses that updated package.
        Log.v(LOG_TAG, "resetToDefaults()");
        resetDefaultLauncher();
        wipeApplicationData(mContext,mLauncherPkgName);
    }

    /**
     * Besides wiping the package data, this clears the pending restore flag so a later restore
     * request is not dropped. The expiry timer is not cancelled; if it fires later, it only clears
     * the flag again.
     */
    private static void wipeApplicationData(Context context, String pkgName) {
        EdmPolicyUtils.wipeApplicationData(context,pkgName);
        synchronized (restoreRequested) {
            restoreRequested = false;
        }
    }

    public void setEasymode(boolean bEasyMode, boolean isSyncBroadcast) {
        Log.v(LOG_TAG, "setEasymode()");
        // The setting uses inverted encoding: 0 means easy mode on and 1 means off. A missing
        // setting is read as 1, which is off.
        int easyModeSwitch = bEasyMode ? 0 : 1;
        ContentResolver cr = mContext.getContentResolver();
        boolean currMode = Settings.System.getInt(cr, "easy_mode_switch" , 1) == 0;

        // The setting is written and the change broadcast only when the requested mode differs.
        // For example, requesting easy mode while the setting is 1 writes 0 and broadcasts
        // easymode=true.
        if( currMode != bEasyMode ) {
            Settings.System.putInt(cr, "easy_mode_switch", easyModeSwitch);

            Intent intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
            intent.putExtra("easymode", bEasyMode);
            intent.putExtra("easymode_from", "settings");
            mContext.getApplicationContext().sendBroadcast(intent);
        }
    }


    public String getLauncherPkgName() {
        return mLauncherPkgName;
    }

    public String getLauncherClass() {
        return mLauncherClass;
    }
}
