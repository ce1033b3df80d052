/*
 * Holds the app's fixed action and permission strings and a set of package names to ignore, which
 * must also contain the current launcher package. The set starts with the fixed list only.
 * setLauncherPackage stores the launcher in the inherited PACKAGE_LAUNCHER field and rebuilds the
 * set, so it then holds the fixed list plus that launcher, dropping any launcher set before.
 */
package com.samsung.sta.mi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Constants extends PkgConstants {

    /**
     * Stays null until some code assigns it, so readers must check for null.
     */
    public static IAppParams APP_PARAMS = null;

    public static final String ANDROID_L_50 = "Android 5.0";
    public static final String ANDROID_L_501 = "Android 5.0.1";
    public static final String ANDROID_L_502 = "Android 5.0.2";

    public static final String ACTION_DEMO_RESET_ALARM = "com.samsung.sta.mi.ACTION_STA_ALARM";
    public static final String ACTION_DEX_MODE_CHANGE = "com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE";
    public static final String ACTION_ENTER_DEX_MODE = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
    public static final String ACTION_EVENT_ALARM = "com.samsung.sta.mi.ACTION_EVENT_ALARM";
    public static final String ACTION_EXIT_DEX_MODE = "android.app.action.EXIT_KNOX_DESKTOP_MODE";
    public static final String ACTION_FORCE_DEMORESET_ALARM = "com.samsung.sta.mi.ACTION_FORCE_DEMORESET_ALARM";
    public static final String ACTION_NIGHT_MODE_ALARM = "com.samsung.sta.mi.ACTION_NIGHT_MODE_ALARM";
    public static final String ACTION_PASSWORD_RESET_ALARM = "com.samsung.sta.mi.ACTION_PASSWORD_RESET_ALARM";
    public static final String ACTION_PULSE_CHECK_ALARM = "com.samsung.sta.mi.ACTION_PULSE_CHECK_ALARM";
    public static final String ACTION_REBOOT_ALARM = "com.samsung.sta.mi.ACTION_REBOOT_ALARM";
    public static final String ACTION_SCREEN_REPAIR_ALARM = "com.samsung.sta.mi.ACTION_SCREEN_REPAIR_ALARM";
    public static final String ACTION_STABLE_CONNECTION = "com.samsung.sta.mi.ACTION_STABLE_NETWORK_CONNECTION";
    public static final String PACKAGE_ALL = "all";
    public static final String PACKAGE_EXCLUDED = "exclude";
    public static final String PACKAGE_INSTALLED = "installed";
    public static final String PACKAGE_SHARED_UID = "shared_uid";
    public static final String PERMISSION_REGISTER_RECEIVER = "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER";
    public static final String EXTRA_REGISTER_REBOOT_ALARM = "registerRebootAlarm";
    public static final String ACTION_HMT_CONNECTED = "com.samsung.intent.action.HMT_CONNECTED";
    public static final String ACTION_HMT_DISCONNECTED = "com.samsung.intent.action.HMT_DISCONNECTED";
    public static final String ACTION_ACCESSIBILITY_SERVICE = "android.accessibilityservice.AccessibilityService";

    static final String[] APP_PATH_IGNORE_LIST = {"android", "com.android.systemui", "com.android.captiveportallogin", "com.sec.android.diagmonagent", "com.customermobile.tmous.preload_demo"};

    /**
     * Filled from the fixed list in the static block below, before setLauncherPackage adds any
     * launcher.
     */
    static Set<String> APP_PATH_IGNORE_SET = new HashSet<String>();

    static {
        Collections.addAll(APP_PATH_IGNORE_SET, APP_PATH_IGNORE_LIST);
    }

    /**
     * Clears first so a previous launcher package does not linger; switching from launcher A to B
     * leaves the five fixed names plus B only.
     */
    static void genAppPathIgnoreList() {
        APP_PATH_IGNORE_SET.clear();
        Collections.addAll(APP_PATH_IGNORE_SET, APP_PATH_IGNORE_LIST);
        APP_PATH_IGNORE_SET.add(Constants.PACKAGE_LAUNCHER);
    }

    /**
     * Returns the live set, not a copy, so callers see later rebuilds, and any changes they make
     * are wiped by the next setLauncherPackage.
     */
    public static Set<String> getAppPathIgnoreSet() {
        return APP_PATH_IGNORE_SET;
    }

    public static String getLauncherClass() {
        return PACKAGE_LAUNCHER_CLASS;
    }

    public static String getLauncherPackage() {
        return PACKAGE_LAUNCHER;
    }

    static void setLauncherClass(String name) {
        PACKAGE_LAUNCHER_CLASS = name;
    }

    /**
     * Must stay paired with the rebuild, or the ignore set would keep the old launcher.
     */
    static void setLauncherPackage(String name) {
        PACKAGE_LAUNCHER = name;
        genAppPathIgnoreList();
    }
}
