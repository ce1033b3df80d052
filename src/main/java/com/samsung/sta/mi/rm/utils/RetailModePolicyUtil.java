/*
 * Applies and lifts device-policy restrictions for a retail demo mode, using the inherited
 * device-management helpers. initializeRetailConfig locks the device down: factory reset,
 * developer mode, power off, store mode, account blocking and color mode. resetRetailConfig lifts
 * those restrictions except color mode, and reboot lifts the power-off restriction before asking
 * for a restart. updateEdgeScreen and updateEnableSPen switch the edge panel and stylus according
 * to the foreground package. resetEdgeScreen wipes the edge apps' data, restores the default panel
 * list and turns the edge screen back on. When Log.DEBUG is set, several restrictions are skipped
 * or forced open.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;

import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.ColorModeUtil;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RetailModePolicyUtil extends EdmPolicyUtils {
    /**
     * Read as a regular expression, this matches any name; setAccountBlocking passes it as the
     * only pattern for each blocked account type.
     */
    private static final String ALL_ACCOUNTS = ".*";
    private static final String EDGE_COCKTAILBAR_KEY = "cocktail_bar_enabled_cocktails";
    private static final String EDGE_COCKTAILBAR_PACKAGE = "com.samsung.android.app.cocktailbarservice";
    /**
     * Semicolon-separated package list that resetEdgeScreen writes back under the cocktail bar
     * key.
     */
    private static final String EDGE_COCKTAILBAR_PANEL_DEFAULT_VALUE = "com.samsung.android.app.catchfavorites;com.samsung.android.service.peoplestripe;com.samsung.android.app.appsedge;com.samsung.android.app.taskedge";
    private static final String LOG_TAG = RetailModePolicyUtil.class.getSimpleName();

    /**
     * Enables or disables the cocktail bar package. NoSuchMethodError is caught apart from other
     * exceptions, so a platform without the underlying call only logs it. No failure ever reaches
     * the caller.
     */
    public static void allowEdgeCocktailBar(Context contextIn, boolean allow) {
        Log.i(LOG_TAG, "allowEdgeCocktailBar - " + allow);
        try {
            if (allow) {
                enableApp(contextIn, EDGE_COCKTAILBAR_PACKAGE);
            } else {
                disableApp(contextIn, EDGE_COCKTAILBAR_PACKAGE);
            }
        } catch (NoSuchMethodError localNoSuchMethodError) {
            Log.e(LOG_TAG, "allowNoteEdgeCoctailBar is not supported");
        } catch (Exception e) {
            Log.e(LOG_TAG, "allowNoteEdgeCoctailBar.Exception - " + e);
        }
    }

    /**
     * Writes one value, 1 or 0, to every edge-related Global and System setting listed. Only when
     * enabling does it also set the handle position, active area, transparency 30 and size 1, and
     * start the cocktail bar service through an intent addressed by package alone. Disabling
     * leaves the handle settings as they were and starts nothing.
     */
    private static void allowEdgeScreen(Context context, boolean allow) {
        Log.d(LOG_TAG, "++allowEdgeScreen...allow =" + allow);

        int val = allow ? 1 : 0;
        ContentResolver resolver = context.getContentResolver();
        Settings.Global.putInt(resolver, "edge_enable", val);
        Settings.System.putInt(resolver, "edge_information_stream", val);
        Settings.System.putInt(resolver, "turn_over_lighting", val);
        Settings.System.putInt(resolver, "task_edge", val);
        Settings.System.putInt(resolver, "people_stripe", val);
        Settings.System.putInt(resolver, "cocktail_bar_tickers_enabled", val);

        if (allow) {
            Settings.System.putInt(resolver, "edge_handler_position", 1);
            Settings.System.putInt(resolver, "active_edge_area", 1);
            Settings.Global.putInt(resolver, "edge_handle_transparency", 30);
            Settings.Global.putInt(resolver, "edge_handle_size", 1);
            Log.d(LOG_TAG, "startCocktailService...");

            Intent cocktailServiceIntent = new Intent();
            cocktailServiceIntent.setPackage(EDGE_COCKTAILBAR_PACKAGE);
            context.startService(cocktailServiceIntent);
        }
    }

    /**
     * Example: allow=false with DEBUG off, the restriction on in ConfigSettings and auto power-on
     * supported gives allowPowerOff(true) then setAutoPowerOn(true). If auto power-on is
     * unsupported, it instead calls allowPowerOff(false) and returns that result. With auto
     * power-on supported, power off is never blocked; the restriction becomes the device turning
     * itself back on.
     */
    public static boolean allowPowerOff(Context context, boolean allow) {
        // Taken before the overrides below, so a request with allow=false still turns auto
        // power-on on even under Log.DEBUG or with the restriction disabled.
        boolean autoPowerOn = !allow;
        if (Log.DEBUG) {
            allow = true;
        }
        if (!allow && !ConfigSettings.instance(context).usePowerOffRetriction()) {
            allow = true;
        }
        if (!isAutoPowerOnSupported(context)) {
            Log.d(LOG_TAG, "allowPowerOff - " + allow);
            return EdmPolicyUtils.allowPowerOff(context, allow);
        }
        Log.d(LOG_TAG, "setAutoPowerOn - " + autoPowerOn);
        EdmPolicyUtils.allowPowerOff(context, true);
        return EdmPolicyUtils.setAutoPowerOn(context, autoPowerOn);
    }

    /**
     * Whether store mode is turned on or off follows ConfigSettings.useStoreMode, not a caller
     * argument.
     */
    public static void enableStoreMode(Context context) {
        ConfigSettings settings = ConfigSettings.instance(context);
        EdmPolicyUtils.enableStoreMode(context, settings.useStoreMode());
    }

    /**
     * Builds LockPatternUtils by reflection through its (Context) constructor. Each reflection
     * failure is logged and null is returned, so callers must handle null.
     */
    public static Object getLockPatternUtils(Context context) {
        Object lockPatternUtils = null;
        try {
            Class<?> c = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = c.getConstructor(new Class[]{Context.class});
            lockPatternUtils = constructor.newInstance(new Object[]{context});
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "Unable to find constructor for LockPatternUtils", e);
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Unable to find class LockPatternUtils", e);
        } catch (InstantiationException e) {
            Log.e(LOG_TAG, "Unable to instantiate LockPatternUtils", e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Unable to access LockPatternUtils", e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "Illegal arguments LockPatternUtils", e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "unable to invocate LockPatternUtils", e);
            lockPatternUtils = null;
        }
        return lockPatternUtils;
    }

    /**
     * Factory reset and developer mode are changed only when Log.DEBUG is off. Developer mode
     * follows the "allow_developer_mode" setting, and accounts are blocked unless
     * "allow_blocked_accounts" is true. The power-off call goes through allowPowerOff, so its
     * debug and config overrides apply.
     */
    public static void initializeRetailConfig(Context context) {
        RMSettings settings = RMSettings.getInstance(context);

        if (!Log.DEBUG) {
            allowFactoryReset(context, false);
            allowDeveloperMode(context, settings.getSettingAsBoolean("allow_developer_mode"));
        }
        allowPowerOff(context, false);
        enableStoreMode(context);
        setAccountBlocking(context, !settings.getSettingAsBoolean("allow_blocked_accounts"));
        ColorModeUtil.applyColorMode(context);

        // Once VR setup is complete, the VR wait activity is launched. Any exception from starting
        // it is logged and not thrown, so the configuration steps above still stand.
        if (ConfigSettings.instance(context).getVRSetupCompleted()) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.android.hmt.vrsvc", "com.samsung.android.hmt.vrsvc.WaitActivity");
                context.startActivity(intent);
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "SQLiteException: " + e);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "RuntimeException: " + e);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: " + e);
            }
        }
    }

    /**
     * Passing true sets power off allowed, or turns auto power-on off on devices that support it,
     * before the restart is requested.
     */
    public static void reboot(Context context) {
        allowPowerOff(context, true);
        EdmPolicyUtils.reboot(context, "RetailMode");
    }

    /**
     * Wipes the data of six edge packages, writes the default panel list, then enables the edge
     * screen, which also starts the cocktail bar service.
     */
    public static void resetEdgeScreen(Context context) {
        Log.d(LOG_TAG, "resetEdgeScreen");
        wipeApplicationData(context, "com.samsung.android.app.cocktailbarservice");
        wipeApplicationData(context, "com.samsung.android.app.catchfavorites");
        wipeApplicationData(context, "com.samsung.android.service.peoplestripe");
        wipeApplicationData(context, "com.samsung.android.app.appsedge");
        wipeApplicationData(context, "com.samsung.android.app.taskedge");
        wipeApplicationData(context, "com.samsung.android.app.edge.setting");
        Settings.System.putString(context.getContentResolver(), EDGE_COCKTAILBAR_KEY, EDGE_COCKTAILBAR_PANEL_DEFAULT_VALUE);
        allowEdgeScreen(context, true);
    }

    /**
     * Store mode is switched off directly, not through ConfigSettings.useStoreMode as in
     * enableStoreMode.
     */
    public static void resetRetailConfig(Context context) {
        allowFactoryReset(context, true);
        allowDeveloperMode(context, true);
        allowPowerOff(context, true);
        setAccountBlocking(context, false);
        EdmPolicyUtils.enableStoreMode(context, false);
    }

    /**
     * For each type in Constants.BLOCK_ACCOUNTS, true blocks every account of that type and false
     * clears blocking for it.
     */
    public static void setAccountBlocking(Context context, boolean allowBlocking) {
        if (Log.DEBUG) {
            List<String> accountTypes = getSupportedAccountTypes(context);
            if (accountTypes != null) {
                for (String accountType : accountTypes) {
                }
            }
        }

        List accountPatterns;
        for (String accountType : Constants.BLOCK_ACCOUNTS) {
            if (allowBlocking) {
                // A new list per type, so no call shares a pattern list with another.
                accountPatterns = new ArrayList<String>();
                accountPatterns.add(ALL_ACCOUNTS);
                setAccountBlocking(context, accountType, accountPatterns, allowBlocking);
            } else {
                clearAccountBlocking(context, accountType);
            }
        }
    }

    public static boolean setAdminRemovable(Context context, boolean removable) {
        return EdmPolicyUtils.setAdminRemovable(context, removable);
    }

    /**
     * Does nothing unless ConfigSettings.disallowEdgeBarDuringDemoLoop is true. Example: if the
     * top package is in the disallow set, the edge screen is turned off even when the caller
     * passed true.
     */
    public static void updateEdgeScreen(Context context, boolean allow) {
        ConfigSettings settings = ConfigSettings.instance(context);
        if (settings.disallowEdgeBarDuringDemoLoop()) {
            String topPackage = StaUtils.getTopPackage(context);
            Set<String> edgePackages = Config.instance(context).getDisallowEdge();

            // with a known top package the disallow list decides, otherwise the caller's value is used
            allow = topPackage != null && edgePackages != null ? !edgePackages.contains(topPackage) : allow;
            allowEdgeScreen(context, allow);
        }
    }

    /**
     * Does nothing unless disallowSPenDuringDemoLoop is true. Then the stylus is disabled when the
     * top package is in the Spen disallow set and enabled when it is not. If the top package or
     * the set is null, the caller's value is used.
     */
    public static void updateEnableSPen(Context context, boolean allow) {
        ConfigSettings settings = ConfigSettings.instance(context);
        if (settings.disallowSPenDuringDemoLoop()) {
            String topPackage = StaUtils.getTopPackage(context);
            Set<String> disallowSpen = Config.instance(context).getDisallowSpen();

            allow = topPackage != null && disallowSpen != null ? !disallowSpen.contains(topPackage) : allow;
            enableSPen(context, allow);
        }
    }

    /**
     * The packages kept are those in PREVENT_FORCE_STOP, the current launcher and two fixed
     * packages. They are passed as an array with the retail demo package to the inherited
     * wipeRecentTasks.
     */
    public static void wipeRecentTasks(Context context) {
        String retailPackage = StaUtils.getRetailDemoPackageName(context);
        String launcherPackage = StaUtils.getLauncherPackage(context);

        List<String> allowedPackages = new ArrayList<String>();
        Collections.addAll(allowedPackages, Constants.PREVENT_FORCE_STOP);
        allowedPackages.add(launcherPackage);

        allowedPackages.add("com.sec.android.app.desktoplauncher");
        allowedPackages.add("com.samsung.android.app.watchmanager");

        wipeRecentTasks(context, retailPackage, allowedPackages.toArray(new String[allowedPackages.size()]));
    }
}
