/*
 * Loads the retail-mode settings and exposes them as final fields and list getters on one shared
 * object. The constructor fetches XML text through StaUtils, turns it into a
 * RetailModeConfiguration with Simple XML's Persister, and wraps that model's key/value map in a
 * PropertyReader. If any of those steps yields nothing, it uses a reader that answers every lookup
 * with its fallback instead. Each field is then filled from the reader in order, and some
 * fallbacks depend on build-config flags or on fields filled earlier. The parsed model stays in
 * retailModeConf for the collection getters; callers reach the object through instance(), and
 * loadConfig() rebuilds it.
 */
package com.samsung.sta.mi.config;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.model.ChannelConfig;
import com.samsung.sta.mi.config.model.DisableAppInfo;
import com.samsung.sta.mi.config.model.RetailModeConfiguration;
import com.samsung.sta.mi.config.model.StoreDefineAccount;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DmPolicyUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class Config {
    /**
     * Names looked up in the configuration's key/value map; each constant is passed to the reader
     * together with the fallback used when the key is absent. Fields of an interface are
     * implicitly public, static and final, so the differing modifiers in this block all declare
     * the same kind of constant.
     */
    public interface Key {
        static final String USE_SET_VOLUME = "use_set_volume";
        static final String VOLUME_VALUE = "volume_value";
        static final String USE_SET_BRIGHTNESS = "use_set_brightness";
        static final String BRIGHTNESS_VALUE = "brightness_value";
        static final String ADJUST_BRIGHTNESS_ONPOWERSAVE = "adjust_brightness_onpowersave";
        static final String USE_DELETE_APKS = "use_delete_apks";
        static final String USE_TURN_ON_GPS = "use_turn_on_gps";
        static final String USE_TURN_ON_SCREEN_ROTATION = "use_turn_on_screen_rotation";
        static final String USE_POWER_OFF_RESTRICTION = "use_power_off_restriction";
        static final String USE_SET_BROWSER_HOMEPAGE = "use_set_browser_homepage";
        static final String BROWSER_HOMEPAGE = "browser_homepage";
        static final String SYNC_COMPLETED_MSG = "sync_completed_message";
        static final String USE_SET_DEVICE_NAME = "set_device_name";
        static final String USE_TURN_ON_SMARTSTAY = "use_turn_on_smartstay";
        static final String USE_TURN_ON_SBEAM = "use_turn_on_sbeam";

        static final String USE_TURN_ON_MOTION_ACTIVATION = "use_turn_on_motion_activation";
        static final String USE_DEFAULT_MOTION_VALUE = "use_default_motion_value";

        static final String USE_TURN_ON_ALL_GESTURE = "use_turn_on_all_gesture";
        static final String USE_TURN_ON_SYNC = "use_turn_on_sync";
        static final String USE_RESET_TIMEZONE_AND_FORMAT = "use_reset_timezone_and_format";
        static final String ALLOW_CHANGE_DATE_AND_TIME = "allow_change_date_and_time";
        static final String USE_AUTOMATIC_DATE_TIME = "use_automatic_date_time";
        static final String USE_AUTOMATIC_TIMEZONE = "use_automatic_timezone";
        static final String RESET_DEFAULT_LAUNCHER = "reset_default_launcher";
        static final String RESET_DEFAULT_THEME = "reset_default_theme";
        static final String USE_SET_SHORTCUTS_ON_HOMESCREEN = "use_set_shortcuts_on_homescreen";
        static final String DISALLOW_HOMEKEY_DURING_DEMO_LOOP = "disallow_homekey_during_demo_loop";
        static final String RESTRICT_AIRPLANEMODE_TURNON = "restrict_airplanemode_turnon";
        static final String DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP = "disallow_recentappskey_during_demo_loop";

        static final String DISALLOW_STATUSBAR = "disallow_statusbar";
        static final String DISALLOW_STATUSBAR_DURING_DEMO_LOOP = "disallow_statusbar_during_demo_loop";
        static final String DISALLOW_SFINDER_DURING_DEMO_LOOP = "disallow_sfinder_during_demo_loop";
        static final String DISALLOW_TASKMANAGER_DURING_DEMO_LOOP = "disallow_taskmanager_during_demo_loop";
        static final String DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP = "disallow_mwtoolbar_during_demo_loop";
        static final String DISALLOW_SPEN_DURING_DEMO_LOOP = "disallow_spen_during_demo_loop";
        static final String DISALLOW_EDGEBAR_DURING_DEMO_LOOP = "disallow_edgebar_during_demo_loop";

        static final String DEMO_LOOP_PKG_NAME = "demo_loop_package_name";
        static final String ALLOW_S_VOICE = "allow_svoice";
        static final String INCLUDES_ASSETS = "includes_assets";
        static final String FORCE_5GHZ_WIFI = "force_5ghz_wifi";
        static final String GEAR_APK_PKGNAME = "gear_apk_pkg_name";
        static final String USE_DISABLE_FACTORY_RESET = "use_disable_factory_reset";
        static final String USE_STOREMODE = "use_storemode";
        static final String USE_DELETE_MEDIA_FILES = "use_delete_media_files";
        static final String ALLOW_MULTI_USER = "allow_multi_user";
        static final String BLUETOOTH_ALWAYS_ON = "bluetooth_always_on";
        static final String ALLOW_SCREEN_OFF = "allow_screen_off";
        static final String USE_RESET_SCREEN_LOCK = "use_reset_screen_lock";
        static final String USE_WIPE_ALL_RECENT_TASK = "use_wipe_all_recent_task";
        static final String USE_RESET_ONE_HANDED_OPERATION = "use_reset_one_handed_operation";
        static final String USE_RESET_PRIVATE_MODE = "use_reset_private_mode";
        static final String USE_RESET_ACCESSIBILITY = "use_reset_accessibility";
        static final String USE_RESET_TOUCHWIZ_HOME = "use_reset_touchwiz_home";
        static final String USE_RESET_DEFAULT_MESSAGING = "use_reset_default_messaging";
        static final String USE_RESET_POWER_SAVING_MODE = "use_reset_power_saving_mode";
        static final String USE_RESET_AIRPLANEMODE = "use_reset_airplanemode";
        static final String POWEROFF_CONDITION = "poweroff_at_battery_level";
        static final String USE_CONDITIONAL_POWEROFF = "use_conditional_poweroff";
        static final String SCREEN_OFF_TIMEOUT = "screen_timeout";
        static final String INPUT_TIMEOUT = "input_timeout";
        static final String PROXIMITY_TIMEOUT = "proximity_timeout";
        static final String USE_RESET_EDGEBAR = "use_reset_edgebar";
        static final String SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN = "show_edge_screen_on_home_lockscreen";
        static final String USE_MOBILE_DATA = "use_mobile_data";
        static final String USE_RESET_SPEN = "use_reset_spen";
        static final String DISABLE_LOCKSCREEN = "disable_lockscreen";
        static final String NIGHTMODE_ENABLED = "night_mode_enabled";
        static final String NM_STARTTIME = "nm_start_time";
        static final String NM_ENDTIME = "nm_end_time";
        static final String SR_STARTTIME = "sr_start_time";
        static final String SR_ENDTIME = "sr_end_time";
        static final String VR_SETUP_COMPLETED = "vr_setupwizard_completed";
        static final String REBOOT_DAILY = "reboot_daily";
        static final String VR_LAUNCHER_PKG = "vr_launcher_pkg";
        static final String LAUNCH_VR_PKG = "launch_vr_pkg";

        public final static String REMOVE_ENROLLED_FINGERPRINTS = "remove_enrolled_fingerprints";
        public final static String REMOVE_ENROLLED_IRISES = "remove_enrolled_irises";
        public final static String REMOVE_ENROLLED_FACES = "remove_enrolled_faces";

        static final String USE_TURN_ON_WIFI = "use_turn_on_wifi";
        static final String ENABLE_WIFI_RESTORE = "enable_wifi_restore";
        static final String DELETE_BAD_WIFI = "delete_bad_wifi";

        static final String LAUNCHER_CN = "launcher_component";
        static final String USE_CURRENT_WALLPAPER = "use_current_wallpaper";
        static final String CLEAR_WALLPAPER = "clear_wallpaper";
        static final String WALLPAPER_CN = "default_wallpaper_component";
        static final String ENABLE_ACCESSIBILITY_SERVICE = "enable_accessibility_service";
        static final String GRANT_SYSTEM_ALERT_WINDOW_PERMISSION = "grant_system_alert_window_permission";
        static final String GRANT_WRITE_SETTINGS_PERMISSION = "grant_write_settings_permission";
        static final String IGNORE_NO_INTERACTION_SESSIONS = "ignore_sessions_with_no_interactions";

        static final String USE_RESET_SCREEN_RESOLUTION = "use_reset_screen_resolution";
        static final String DISPLAY_RESOLUTION_PARAM = "display_resolution_param";
        static final String USE_RESET_HOME_SCREEN = "use_reset_home_screen";
        static final String USE_RESET_SCREEN_ZOOM = "use_reset_screen_zoom";
        static final String SCREEN_DENSITY_PARAM = "screen_density_param";
        static final String NAVIGATION_BAR_COLOR_PARAM = "navigation_bar_color_param";
        static final String DOUBLE_QUICK_LAUNCH_PARAM = "double_quick_launch_param";
        static final String NAVIGATION_BAR_HIDE = "navigation_bar_hide";
        static final String SHOW_NOTIFICATION = "show_notification";

        static final String ENABLE_DEMO_RESET = "enable_demo_reset";
        static final String ENABLE_DEMO_RESET_DEXMODE = "enable_demo_reset_dexmode";
        static final String DEMO_RESET_INTERVAL = "demo_reset_interval";
        static final String ENABLE_INTEGRITY_CHECK = "enable_integrity_check";

        static final String ALLOW_HEADPHONE = "allow_headphone";

        static final String DEMOAPP_SUPPORTS_DEXMODE = "demoapp_supports_dex_mode";
        static final String DEMOAPP_SUPPORTS_NORMALMODE = "demoapp_supports_normal_mode";
        static final String RESET_DEX_STATE = "reset_dex_state";
    }

    /**
     * Fallback for BROWSER_HOMEPAGE when the configuration has no browser_homepage entry; like the
     * other string fallbacks it is trimmed along with any configured value.
     */
    private static final String DEFAULT_HOMEPAGE = "www.homepage.example";
    private static final String TAG = "config";
    private static final String LOG_TAG = "RetailMode.ConfigLoader";

    /**
     * Holds the application context passed in by loadConfig; getDemoPkgs still needs it after
     * construction to ask DmPolicyUtils which packages share the demo loop's uid.
     */
    private final Context mContext;

    /**
     * The settings fields below are final and assigned exactly once in the constructor, so a
     * changed configuration only shows up after loadConfig builds a new instance.
     */
    final boolean USE_SET_VOLUME;

    final int VOLUME_VALUE;

    final boolean USE_SET_BRIGHTNESS;

    final int BRIGHTNESS_VALUE;

    final boolean ADJUST_BRIGHTNESS_ONPOWERSAVE;

    final boolean USE_DELETE_APKS;

    final boolean USE_TURN_ON_GPS;

    final boolean USE_TURN_ON_SCREEN_ROTATION;

    final boolean USE_POWER_OFF_RESTRICTION;

    final boolean USE_SET_BROWSER_HOMEPAGE;

    final String BROWSER_HOMEPAGE;

    final boolean USE_SET_DEVICE_NAME;

    /**
     * Null when the key is absent; unlike most string fields it is stored untrimmed.
     */
    public final String SYNC_COMPLETED_MSG;

    final boolean USE_TURN_ON_SBEAM;

    final boolean USE_TURN_ON_SMARTSTAY;

    final boolean USE_TURN_ON_MOTION_ACTIVATION;

    public final boolean USE_DEFAULT_MOTION_VALUE;

    final boolean USE_TURN_ON_ALL_GESTURE;

    final boolean USE_TURN_ON_SYNC;

    final boolean USE_RESET_TIMEZONE_AND_FORMAT;

    // false by default when demo reset is enabled
    final boolean ALLOW_CHANGE_DATE_AND_TIME;

    final boolean USE_AUTOMATIC_DATE_TIME;

    final boolean USE_AUTOMATIC_TIMEZONE;

    final boolean RESET_DEFAULT_LAUNCHER;

    final boolean RESET_DEFAULT_THEME;

    final boolean USE_SET_SHORTCUTS_ON_HOMESCREEN;

    final boolean USE_DISABLE_FACTORY_RESET;

    final boolean USE_STOREMODE;

    final boolean USE_DELETE_MEDIA_FILES;

    final boolean USE_RESET_SCREEN_LOCK;

    final boolean USE_WIPE_ALL_RECENT_TASK;

    final boolean USE_RESET_ONE_HANDED_OPERATION;

    final boolean USE_RESET_PRIVATE_MODE;

    final boolean USE_RESET_ACCESSIBILITY;

    final boolean USE_RESET_TOUCHWIZ_HOME;

    final boolean USE_RESET_DEFAULT_MESSAGING;

    final boolean USE_RESET_POWER_SAVING_MODE;

    final boolean USE_RESET_AIRPLANEMODE;

    final boolean USE_CONDITIONAL_POWEROFF;

    // battery level
    final int POWEROFF_CONDITION;

    /**
     * Null when the demo_loop_package_name key is missing. If the key is present but mapped to
     * null, it is the empty string, because PropertyReaderForMap reports the key as present and
     * getProperty then falls back to "". getDemoPkgs treats both null and empty as no demo loop.
     */
    final String DEMO_LOOP_PKG_NAME;

    final boolean BLUETOOTH_ALWAYS_ON;

    final int SCREEN_OFF_TIMEOUT_VALUE;

    final int INPUT_TIMEOUT_VALUE;

    final int PROXIMITY_TIMEOUT_VALUE;

    final boolean ALLOW_MULTI_USER;

    final boolean ALLOW_S_VOICE;

    final boolean ALLOW_SCREEN_OFF;

    final boolean ENABLE_DEMO_RESET;
    final boolean ENABLE_DEMO_RESET_DEXMODE;

    /**
     * Fallback for DEMO_RESET_INTERVAL when the configuration gives none; being static and
     * non-final, it is one value shared by every instance.
     */
    private static int DEFAULT_DEMO_RESET_INTERVAL = 120;
    final int DEMO_RESET_INTERVAL;

    final boolean DISALLOW_HOMEKEY_DURING_DEMO_LOOP;

    final boolean RESTRICT_AIRPLANEMODE_TURNON;

    final boolean DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP;

    final boolean DISALLOW_STATUSBAR;

    final boolean DISALLOW_STATUSBAR_DURING_DEMO_LOOP;

    final boolean DISALLOW_SFINDER_DURING_DEMO_LOOP;

    final boolean DISALLOW_TASKMANAGER_DURING_DEMO_LOOP;

    final boolean DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP;

    final boolean DISALLOW_SPEN_DURING_DEMO_LOOP;

    final boolean FORCE_5GHZ_WIFI;

    final boolean INCLUDES_ASSETS;

    /**
     * Taken as is from the reader: untrimmed, and null when absent.
     */
    final String GEAR_APK_PKGNAME;

    final boolean DISALLOW_EDGEBAR_DURING_DEMO_LOOP;

    final boolean USE_RESET_EDGEBAR;

    public final boolean ENABLE_INTEGRITY_CHECK;

    final boolean ALLOW_HEADPHONE;

    public final boolean SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN;

    public final boolean USE_MOBILE_DATA;

    public final boolean USE_RESET_SPEN;

    public final boolean DISABLE_LOCKSCREEN;

    final boolean NIGHTMODE_ENABLED;

    /**
     * Time-of-day strings in the same form as their fallbacks, for example "11:00 pm"; the
     * constructor only trims them and does not parse or check them.
     */
    final String NM_STARTTIME;
    final String NM_ENDTIME;
    final String SR_STARTTIME;
    final String SR_ENDTIME;

    final boolean VR_SETUP_COMPLETED;
    public final boolean REBOOT_DAILY;

    /**
     * Trimmed when present, null when absent.
     */
    final String VR_LAUNCHER_PKG;
    final boolean LAUNCH_VR_PKG;

    public final boolean REMOVE_ENROLLED_FINGERPRINTS;
    public final boolean REMOVE_ENROLLED_IRISES;
    public final boolean REMOVE_ENROLLED_FACES;

    final boolean USE_TURN_ON_WIFI;
    final boolean ENABLE_WIFI_RESTORE;
    final boolean DELETE_BAD_WIFI;

    /**
     * Raw launcher component text. The constructor splits it into PACKAGE_LAUNCHER and
     * PACKAGE_LAUNCHER_CLASS, and both are null when the text is missing or cannot be parsed.
     */
    public final String LAUNCHER_CN;
    final String PACKAGE_LAUNCHER;
    final String PACKAGE_LAUNCHER_CLASS;

    final boolean USE_CURRENT_WALLPAPER;
    final boolean CLEAR_WALLPAPER;
    /**
     * Untrimmed component text, null when absent.
     */
    public final String WALLPAPER_CN;

    public final boolean ENABLE_ACCESSIBILITY_SERVICE;

    public final boolean GRANT_SYSTEM_ALERT_WINDOW_PERMISSION;
    public final boolean GRANT_WRITE_SETTINGS_PERMISSION;

    public final boolean IGNORE_NO_INTERACTION_SESSIONS;

    public final boolean USE_RESET_SCREEN_RESOLUTION;
    final int DISPLAY_RESOLUTION_PARAM;
    final boolean USE_RESET_HOME_SCREEN;
    public final boolean USE_RESET_SCREEN_ZOOM;
    final int SCREEN_DENSITY_PARAM;
    /**
     * Holds the decimal text of the ARGB int parsed from the configured color, not the hex text
     * itself; the constructor shows a worked value.
     */
    final String NAVIGATION_BAR_COLOR_PARAM;
    final int DOUBLE_QUICK_LAUNCH_PARAM;
    public final boolean NAVIGATION_BAR_HIDE;
    public final boolean SHOW_NOTIFICATION;

    final boolean DEMOAPP_SUPPORTS_DEXMODE;

    final boolean DEMOAPP_SUPPORTS_NORMALMODE;

    /**
     * Integer from reset_dex_state, -1 when the key is absent.
     */
    public final int RESET_DEX_STATE;

    /**
     * Shared object assigned by loadConfig; stays null until the first instance() or loadConfig()
     * call.
     */
    private static Config instance = null;

    /**
     * Builds every field from the configuration. A malformed value for any integer key makes
     * Integer.parseInt throw NumberFormatException out of the constructor. Because the assignment
     * in loadConfig then never happens, the previous instance, or null, stays in place.
     */
    private Config(Context packageContext) {
        mContext = packageContext;

        // Setup Property Reader
        PropertyReader reader = null;
        // The do/while(false) runs once and serves as a block that break can leave early; every
        // break leaves reader null, so the fallback reader below takes over.
        do {
            // Read retail mode configuration xml
            String data = StaUtils.getRetailModeConfigData(mContext);
            // Null means no configuration data was found; retailModeConf then stays null, and
            // every collection getter gives its no-configuration result.
            if (data == null) {
                break;
            }

            // Deserialize xml to object
            Serializer serializer = new Persister();
            // Persister maps the XML onto the annotated RetailModeConfiguration model. A parse
            // failure is logged and leaves retailModeConf null rather than stopping construction.
            try {
                // This assignment is not undone by the initializer on retailModeConf further down,
                // because instance field initializers run before the constructor body, wherever
                // they appear in the source.
                retailModeConf = serializer.read(RetailModeConfiguration.class, data);
            } catch (Exception e) {
                Log.e(LOG_TAG, "parse retailmode configuration xml failure!", e);
            }

            if (retailModeConf == null) {
                break;
            }
            // refresh() runs on the parsed model before its map is fetched, so the reader wraps
            // the map as it stands after that call.
            retailModeConf.refresh();

            // A parsed file without a key/value map still keeps retailModeConf for the collection
            // getters; only the scalar fields drop back to their fallbacks.
            if (retailModeConf.getConfigs() == null) {
                break;
            }

            reader = new PropertyReaderForMap(retailModeConf.getConfigs());
        } while (false);

        if (reader == null) {
            // No configuration: every property takes its default value
            reader = new PropertyReader() {
                @Override
                public boolean hasProperty(String key) {
                    return false;
                }

                @Override
                public String getProperty(String key, String defaultValue) {
                    return defaultValue;
                }
            };
        }

        // Build-dependent fallbacks, kept as strings for Boolean.parseBoolean. defaultTrue is
        // "true" only when USES_DPM is false. defaultFalse is "true" only when USES_DPM is false,
        // DEMORESET_ENABLED is true and the SDK level is at least 19. For example, USES_DPM=false
        // with DEMORESET_ENABLED=true on SDK 28 gives "true" and "true", while USES_DPM=true gives
        // "false" and "false".
        String defaultTrue = String.valueOf(!AppSettings.getInstance().getBuildConfig().USES_DPM);
        String defaultFalse = String.valueOf(!AppSettings.getInstance().getBuildConfig().USES_DPM
                && AppSettings.buildConfig().DEMORESET_ENABLED && Build.VERSION.SDK_INT >= 19);

        // Resetter Variables & Values
        USE_SET_VOLUME = Boolean.parseBoolean(reader.getProperty(Key.USE_SET_VOLUME, "true")
                .trim());
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a misspelled
        // flag silently reads as false. Integer.parseInt instead throws on text such as "100%",
        // which aborts construction. trim() never meets null in these calls: each fallback is
        // non-null, and the map reader returns the fallback for keys mapped to null.
        VOLUME_VALUE = Integer.parseInt(reader.getProperty(Key.VOLUME_VALUE, "100")
                .trim());
        USE_SET_BRIGHTNESS = Boolean.parseBoolean(reader.getProperty(Key.USE_SET_BRIGHTNESS,
                "true").trim());
        BRIGHTNESS_VALUE = Integer.parseInt(reader.getProperty(Key.BRIGHTNESS_VALUE, "100")
                .trim());
        // Defaults to false, unlike the volume and brightness flags above, which default to true.
        ADJUST_BRIGHTNESS_ONPOWERSAVE = Boolean.parseBoolean(reader
                        .getProperty(Key.ADJUST_BRIGHTNESS_ONPOWERSAVE, "false").trim());
        USE_DELETE_APKS = Boolean.parseBoolean(reader.getProperty(Key.USE_DELETE_APKS, "true")
                .trim());
        USE_TURN_ON_GPS = Boolean.parseBoolean(reader.getProperty(Key.USE_TURN_ON_GPS, "true")
                .trim());
        USE_TURN_ON_SCREEN_ROTATION = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_TURN_ON_SCREEN_ROTATION, "true").trim());
        USE_POWER_OFF_RESTRICTION = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_POWER_OFF_RESTRICTION, "true").trim());
        USE_SET_BROWSER_HOMEPAGE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_SET_BROWSER_HOMEPAGE, "true").trim());
        // A configured homepage replaces DEFAULT_HOMEPAGE; both are trimmed the same way.
        BROWSER_HOMEPAGE = reader.getProperty(Key.BROWSER_HOMEPAGE, DEFAULT_HOMEPAGE).trim();
        USE_SET_DEVICE_NAME = Boolean.parseBoolean(reader.getProperty(Key.USE_SET_DEVICE_NAME,
                "false").trim());
        // The fallback is null, so no trim() is applied, and the field stays null when the key is
        // absent.
        SYNC_COMPLETED_MSG = reader.getProperty(Key.SYNC_COMPLETED_MSG, null);
        USE_TURN_ON_SBEAM = Boolean.parseBoolean(reader.getProperty(Key.USE_TURN_ON_SBEAM, "true")
                .trim());
        USE_TURN_ON_SMARTSTAY = Boolean.parseBoolean(reader.getProperty(Key.USE_TURN_ON_SMARTSTAY,
                "true").trim());
        USE_TURN_ON_MOTION_ACTIVATION = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_TURN_ON_MOTION_ACTIVATION, "true").trim());
        USE_DEFAULT_MOTION_VALUE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_DEFAULT_MOTION_VALUE, "true").trim());
        USE_TURN_ON_ALL_GESTURE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_TURN_ON_ALL_GESTURE, "true").trim());
        USE_TURN_ON_SYNC = Boolean.parseBoolean(reader.getProperty(Key.USE_TURN_ON_SYNC, "true")
                .trim());
        USE_RESET_TIMEZONE_AND_FORMAT = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_TIMEZONE_AND_FORMAT, "false").trim());
        ALLOW_CHANGE_DATE_AND_TIME = Boolean.parseBoolean(reader.getProperty(
                        Key.ALLOW_CHANGE_DATE_AND_TIME,
                        String.valueOf(AppSettings.buildConfig().DEMORESET_ENABLED ? false : true))
                        .trim());
        USE_AUTOMATIC_DATE_TIME = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_AUTOMATIC_DATE_TIME, "true").trim());
        USE_AUTOMATIC_TIMEZONE = Boolean.parseBoolean(reader.getProperty(Key.USE_AUTOMATIC_TIMEZONE,
                "false").trim());
        // With defaultFalse as the fallback, the launcher and homescreen-shortcut resets default
        // on only for builds with USES_DPM false, demo reset enabled and SDK 19 or above.
        RESET_DEFAULT_LAUNCHER = Boolean.parseBoolean(reader.getProperty(Key.RESET_DEFAULT_LAUNCHER,
                defaultFalse).trim());
        RESET_DEFAULT_THEME = Boolean.parseBoolean(reader.getProperty(Key.RESET_DEFAULT_THEME,
                "false").trim());
        USE_SET_SHORTCUTS_ON_HOMESCREEN = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_SET_SHORTCUTS_ON_HOMESCREEN, defaultFalse).trim());
        USE_DISABLE_FACTORY_RESET = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_DISABLE_FACTORY_RESET, "true").trim());
        // Store mode defaults off, while factory-reset blocking just above defaults on.
        USE_STOREMODE = Boolean.parseBoolean(reader.getProperty(Key.USE_STOREMODE, "false").trim());
        USE_DELETE_MEDIA_FILES = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_DELETE_MEDIA_FILES, "true").trim());
        USE_RESET_SCREEN_LOCK = Boolean.parseBoolean(reader.getProperty(Key.USE_RESET_SCREEN_LOCK,
                "true").trim());
        USE_WIPE_ALL_RECENT_TASK = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_WIPE_ALL_RECENT_TASK, "true").trim());
        USE_RESET_ONE_HANDED_OPERATION = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_ONE_HANDED_OPERATION, "true").trim());
        USE_RESET_PRIVATE_MODE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_PRIVATE_MODE, "true").trim());
        USE_RESET_ACCESSIBILITY = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_ACCESSIBILITY, "true").trim());
        USE_RESET_TOUCHWIZ_HOME = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_TOUCHWIZ_HOME, "true").trim());
        USE_RESET_DEFAULT_MESSAGING = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_DEFAULT_MESSAGING, "true").trim());
        USE_RESET_POWER_SAVING_MODE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_POWER_SAVING_MODE, "true").trim());
        // Airplane-mode reset and conditional power-off default off, unlike the other reset flags
        // in this run, which default on.
        USE_RESET_AIRPLANEMODE = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_AIRPLANEMODE, "false").trim());
        USE_CONDITIONAL_POWEROFF = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_CONDITIONAL_POWEROFF, "false").trim());
        // Read even when USE_CONDITIONAL_POWEROFF is false; the fallback is 10, and a non-numeric
        // value throws like every integer key.
        POWEROFF_CONDITION = Integer.parseInt(reader.getProperty(Key.POWEROFF_CONDITION, "10")
                .trim());
        // hasProperty is checked first so that an absent key yields null rather than the ""
        // fallback; getDemoPkgs and the USE_RESET_HOME_SCREEN fallback both test for null.
        if (!reader.hasProperty(Key.DEMO_LOOP_PKG_NAME)) {
            DEMO_LOOP_PKG_NAME = null;
        } else {
            DEMO_LOOP_PKG_NAME = reader.getProperty(Key.DEMO_LOOP_PKG_NAME, "").trim();
        }
        BLUETOOTH_ALWAYS_ON = Boolean.parseBoolean(reader.getProperty(Key.BLUETOOTH_ALWAYS_ON,
                "false").trim());
        // The three timeouts are plain integers with fallbacks 60, 60 and 30; no range check is
        // applied, so zero or negative values pass through as given.
        SCREEN_OFF_TIMEOUT_VALUE = Integer.parseInt(reader.getProperty(Key.SCREEN_OFF_TIMEOUT,
                String.valueOf(60)).trim());
        INPUT_TIMEOUT_VALUE = Integer.parseInt(reader.getProperty(Key.INPUT_TIMEOUT,
                String.valueOf(60)).trim());
        PROXIMITY_TIMEOUT_VALUE = Integer.parseInt(reader.getProperty(Key.PROXIMITY_TIMEOUT,
                String.valueOf(30)).trim());
        ALLOW_MULTI_USER = Boolean.parseBoolean(reader.getProperty(Key.ALLOW_MULTI_USER, "false")
                .trim());
        ALLOW_S_VOICE = Boolean.parseBoolean(reader.getProperty(Key.ALLOW_S_VOICE, "true").trim());
        ALLOW_SCREEN_OFF = Boolean.parseBoolean(reader.getProperty(Key.ALLOW_SCREEN_OFF, "false")
                .trim());
        // Falls back to the build's DEMORESET_ENABLED flag. The next line uses this resolved value
        // as its own fallback, so this field must be assigned first. With enable_demo_reset=false
        // in the file and no dex-mode key, both fields end up false.
        ENABLE_DEMO_RESET = Boolean.parseBoolean(reader.getProperty(Key.ENABLE_DEMO_RESET,
                String.valueOf(AppSettings.buildConfig().DEMORESET_ENABLED)).trim());
        ENABLE_DEMO_RESET_DEXMODE = Boolean.parseBoolean(reader.getProperty(
                        Key.ENABLE_DEMO_RESET_DEXMODE, String.valueOf(ENABLE_DEMO_RESET)).trim());
        // The fallback is DEFAULT_DEMO_RESET_INTERVAL (120), turned into text so it goes through
        // the same parse as a configured value.
        DEMO_RESET_INTERVAL = Integer.parseInt(reader.getProperty(Key.DEMO_RESET_INTERVAL,
                String.valueOf(DEFAULT_DEMO_RESET_INTERVAL)).trim());
        DISALLOW_HOMEKEY_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_HOMEKEY_DURING_DEMO_LOOP, "false").trim());
        // The airplane-mode restriction defaults on exactly when the build enables demo reset.
        RESTRICT_AIRPLANEMODE_TURNON = Boolean.parseBoolean(reader.getProperty(
                        Key.RESTRICT_AIRPLANEMODE_TURNON,
                        String.valueOf(AppSettings.buildConfig().DEMORESET_ENABLED)).trim());
        DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP, "false").trim());
        DISALLOW_STATUSBAR = Boolean.parseBoolean(reader.getProperty(Key.DISALLOW_STATUSBAR,
                "false").trim());
        DISALLOW_STATUSBAR_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_STATUSBAR_DURING_DEMO_LOOP, "false").trim());
        DISALLOW_SFINDER_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_SFINDER_DURING_DEMO_LOOP, "false").trim());
        DISALLOW_TASKMANAGER_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_TASKMANAGER_DURING_DEMO_LOOP, "false").trim());
        DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP, "false").trim());
        // DISALLOW_SPEN_DURING_DEMO_LOOP and, further down, DISALLOW_EDGEBAR_DURING_DEMO_LOOP
        // default to true, while the other demo-loop restrictions default to false.
        DISALLOW_SPEN_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_SPEN_DURING_DEMO_LOOP, "true").trim());

        // FORCE_5GHZ_WIFI is always false; the channel configuration is read but not used
        String MYCHN = RMSettings.getChannelCode(mContext);
        // getChannelConfig reads retailModeConf, which the block above has already set, so the
        // lookup sees the parsed model. When there is no channel code, or no matching channel
        // entry, the field is set without a lookup.
        if (MYCHN == null) {
            FORCE_5GHZ_WIFI = false;
        } else {
            ChannelConfig config = getChannelConfig(MYCHN);
            if (config == null) {
                FORCE_5GHZ_WIFI = false;
            } else {
                new PropertyReaderForMap(config.getConfigs());
                FORCE_5GHZ_WIFI = false;
                Log.d("config", "FORCE_5GHZ_WIFI - " + FORCE_5GHZ_WIFI);
            }
        }
        // Includes-assets defaults on; the asset paths themselves come from getAssetsPath rather
        // than from this map.
        INCLUDES_ASSETS = Boolean.parseBoolean(reader.getProperty(Key.INCLUDES_ASSETS, "true")
                .trim());
        // Untrimmed; null when absent.
        GEAR_APK_PKGNAME = reader.getProperty(Key.GEAR_APK_PKGNAME, null);
        DISALLOW_EDGEBAR_DURING_DEMO_LOOP = Boolean.parseBoolean(reader.getProperty(
                        Key.DISALLOW_EDGEBAR_DURING_DEMO_LOOP, "true").trim());
        USE_RESET_EDGEBAR = Boolean.parseBoolean(reader.getProperty(Key.USE_RESET_EDGEBAR,
                "false").trim());
        // Integrity checking defaults off; the field is public, so code outside this package can
        // read it.
        ENABLE_INTEGRITY_CHECK = Boolean.parseBoolean(reader.getProperty(Key.ENABLE_INTEGRITY_CHECK,
                "false").trim());
        ALLOW_HEADPHONE = Boolean.parseBoolean(reader.getProperty(Key.ALLOW_HEADPHONE, "true")
                .trim());
        SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN = Boolean.parseBoolean(reader.getProperty(
                        Key.SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN, "false").trim());
        USE_MOBILE_DATA = Boolean.parseBoolean(reader.getProperty(Key.USE_MOBILE_DATA, "true")
                .trim());
        USE_RESET_SPEN = Boolean.parseBoolean(reader.getProperty(Key.USE_RESET_SPEN, "false")
                .trim());
        DISABLE_LOCKSCREEN = Boolean.parseBoolean(reader.getProperty(Key.DISABLE_LOCKSCREEN,
                "false").trim());
        // Night mode and daily reboot fall back to build-config flags of the same names, so the
        // XML only needs these keys to override the build.
        NIGHTMODE_ENABLED = Boolean.parseBoolean(reader.getProperty(Key.NIGHTMODE_ENABLED,
                String.valueOf(AppSettings.buildConfig().NIGHTMODE_ENABLED)).trim());
        NM_STARTTIME = reader.getProperty(Key.NM_STARTTIME, "11:00 pm").trim();
        NM_ENDTIME = reader.getProperty(Key.NM_ENDTIME, "08:00 am").trim();
        SR_STARTTIME = reader.getProperty(Key.SR_STARTTIME, "01:00 am").trim();
        SR_ENDTIME = reader.getProperty(Key.SR_ENDTIME, "05:00 am").trim();
        // The VR setup flag and LAUNCH_VR_PKG default to false; VR_LAUNCHER_PKG has no non-null
        // fallback.
        VR_SETUP_COMPLETED = Boolean.parseBoolean(reader.getProperty(Key.VR_SETUP_COMPLETED,
                "false").trim());
        REBOOT_DAILY = Boolean.parseBoolean(reader.getProperty(Key.REBOOT_DAILY,
                String.valueOf(AppSettings.buildConfig().REBOOT_DAILY)).trim());
        // Read into a local first so trim() is applied only when a value exists.
        String vrlpkg = reader.getProperty(Key.VR_LAUNCHER_PKG, null);
        VR_LAUNCHER_PKG = vrlpkg == null ? null : vrlpkg.trim();
        LAUNCH_VR_PKG = Boolean.parseBoolean(reader.getProperty(Key.LAUNCH_VR_PKG, "false").trim());
        // The three biometric-removal flags all default to true.
        REMOVE_ENROLLED_FINGERPRINTS = Boolean.parseBoolean(reader.getProperty(
                        Key.REMOVE_ENROLLED_FINGERPRINTS, "true").trim());
        REMOVE_ENROLLED_IRISES = Boolean.parseBoolean(reader.getProperty(
                        Key.REMOVE_ENROLLED_IRISES, "true").trim());
        REMOVE_ENROLLED_FACES = Boolean.parseBoolean(reader.getProperty(Key.REMOVE_ENROLLED_FACES,
                "true").trim());
        USE_TURN_ON_WIFI = Boolean.parseBoolean(reader.getProperty(Key.USE_TURN_ON_WIFI, "true")
                .trim());
        // Wi-Fi restore and bad-network deletion, like IGNORE_NO_INTERACTION_SESSIONS below, fall
        // back to defaultTrue, so they default on only when USES_DPM is false.
        ENABLE_WIFI_RESTORE = Boolean.parseBoolean(reader.getProperty(Key.ENABLE_WIFI_RESTORE,
                defaultTrue).trim());
        DELETE_BAD_WIFI = Boolean.parseBoolean(reader.getProperty(Key.DELETE_BAD_WIFI, defaultTrue)
                .trim());
        // Expected in ComponentName's flattened form "package/class". A class starting with a dot
        // is appended to the package, so "com.example.home/.Home" yields package com.example.home
        // and class com.example.home.Home. Text without a slash makes unflattenFromString return
        // null, leaving both parts null. The value is not trimmed, so surrounding spaces end up in
        // the names.
        LAUNCHER_CN = reader.getProperty(Key.LAUNCHER_CN, null);
        String cn = LAUNCHER_CN;
        if (cn == null) {
            PACKAGE_LAUNCHER = null;
            PACKAGE_LAUNCHER_CLASS = null;
        } else {
            ComponentName componentName = ComponentName.unflattenFromString(cn);
            if (componentName == null) {
                PACKAGE_LAUNCHER = null;
                PACKAGE_LAUNCHER_CLASS = null;
            } else {
                String pkg = componentName.getPackageName();
                String cls = componentName.getClassName();
                PACKAGE_LAUNCHER = pkg;
                PACKAGE_LAUNCHER_CLASS = cls;
            }
        }
        // The wallpaper flags default off, and WALLPAPER_CN stays null unless configured.
        USE_CURRENT_WALLPAPER = Boolean.parseBoolean(reader.getProperty(Key.USE_CURRENT_WALLPAPER,
                "false").trim());
        CLEAR_WALLPAPER = Boolean.parseBoolean(reader.getProperty(Key.CLEAR_WALLPAPER, "false")
                .trim());
        WALLPAPER_CN = reader.getProperty(Key.WALLPAPER_CN, null);
        ENABLE_ACCESSIBILITY_SERVICE = Boolean.parseBoolean(reader.getProperty(
                        Key.ENABLE_ACCESSIBILITY_SERVICE, "false").trim());
        GRANT_SYSTEM_ALERT_WINDOW_PERMISSION = Boolean.parseBoolean(reader.getProperty(
                        Key.GRANT_SYSTEM_ALERT_WINDOW_PERMISSION, "true").trim());
        GRANT_WRITE_SETTINGS_PERMISSION = Boolean.parseBoolean(reader.getProperty(
                        Key.GRANT_WRITE_SETTINGS_PERMISSION, "true").trim());
        IGNORE_NO_INTERACTION_SESSIONS = Boolean.parseBoolean(reader.getProperty(
                        Key.IGNORE_NO_INTERACTION_SESSIONS, defaultTrue).trim());
        // Screen resolution and zoom resets default off; their parameters still get fallbacks of 2
        // and 560 so the integer fields are always set.
        USE_RESET_SCREEN_RESOLUTION = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_SCREEN_RESOLUTION, "false").trim());
        DISPLAY_RESOLUTION_PARAM = Integer.parseInt(reader.getProperty(
                        Key.DISPLAY_RESOLUTION_PARAM, "2").trim());
        // This fallback depends on PACKAGE_LAUNCHER, so it must come after the launcher parsing.
        // When the demo loop package is itself the configured launcher the fallback is "false",
        // otherwise it is defaultFalse. Example: demo loop com.example.home with launcher
        // com.example.home/.Home gives false even on a build where defaultFalse is "true".
        USE_RESET_HOME_SCREEN = Boolean.parseBoolean(reader.getProperty(
                        Key.USE_RESET_HOME_SCREEN,
                        DEMO_LOOP_PKG_NAME != null && DEMO_LOOP_PKG_NAME.equals(PACKAGE_LAUNCHER) ? String
                                .valueOf(false) : defaultFalse).trim());
        USE_RESET_SCREEN_ZOOM = Boolean.parseBoolean(reader.getProperty(Key.USE_RESET_SCREEN_ZOOM,
                "false").trim());
        SCREEN_DENSITY_PARAM = Integer.parseInt(reader.getProperty(Key.SCREEN_DENSITY_PARAM,
                "560").trim());
        // Stays 0 when the color text is rejected, so the field then holds "0".
        int navigationBarColorInt = 0;
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
            // IllegalArgumentException for anything else. The fallback #FFF0F0F0 parses to
            // 0xFFF0F0F0, which as a signed int is -986896, so the field becomes "-986896".
            navigationBarColorInt = Color.parseColor(reader.getProperty(
                    Key.NAVIGATION_BAR_COLOR_PARAM, "#FFF0F0F0").trim());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        }
        NAVIGATION_BAR_COLOR_PARAM = String.valueOf(navigationBarColorInt);
        // Integer with fallback 1; navigation-bar hiding defaults off and notifications default
        // on.
        DOUBLE_QUICK_LAUNCH_PARAM = Integer.parseInt(reader.getProperty(
                        Key.DOUBLE_QUICK_LAUNCH_PARAM, "1").trim());
        NAVIGATION_BAR_HIDE = Boolean.parseBoolean(reader.getProperty(Key.NAVIGATION_BAR_HIDE,
                String.valueOf(false)).trim());
        SHOW_NOTIFICATION = Boolean.parseBoolean(reader.getProperty(Key.SHOW_NOTIFICATION,
                String.valueOf(true)).trim());
        // The demo app is assumed by default to support normal mode and not dex mode.
        DEMOAPP_SUPPORTS_DEXMODE = Boolean.parseBoolean(reader.getProperty(
                        Key.DEMOAPP_SUPPORTS_DEXMODE, String.valueOf(false)).trim());
        DEMOAPP_SUPPORTS_NORMALMODE = Boolean.parseBoolean(reader.getProperty(
                        Key.DEMOAPP_SUPPORTS_NORMALMODE, String.valueOf(true)).trim());
        // A negative fallback of -1; a non-numeric value throws like the other integer keys.
        RESET_DEX_STATE = Integer.parseInt(reader.getProperty(Key.RESET_DEX_STATE, "-1").trim());
    }

    /**
     * Lazily builds the shared object on first use. Later calls return that same object until
     * loadConfig replaces it.
     */
    public static Config instance(Context context) {
        if (instance == null) {
            loadConfig(context);
        }

        return instance;
    }

    /**
     * Always builds a new object from the current configuration and replaces the shared one, so it
     * also serves as a reload; objects already handed out keep their old values. The stored
     * context is the application context, not the caller's.
     */
    public static void loadConfig(Context context) {
        synchronized (Config.class) {
            instance = new Config(context.getApplicationContext());
        }
    }

    /**
     * The collection getters delegate to the parsed model and mostly return null when no
     * configuration was parsed. getAppsToDisableOnDemo and getSettingsFeatures return empty
     * collections instead, and getDemoPkgs and the two disallow getters build their own sets.
     */
    public List<StoreDefineAccount> getAccounts() {
        return retailModeConf != null ? retailModeConf.getAccounts() : null;
    }

    public Set<String> getAppsAllowedToShowNotification() {
        return retailModeConf != null ? retailModeConf.getAppsAllowedToShowNotification() : null;
    }

    /**
     * Returns a fresh empty list rather than null when no configuration was parsed, so callers can
     * iterate without a null check.
     */
    public List<String> getAppsToDisableOnDemo() {
        if (retailModeConf != null) {
            return retailModeConf.getDisableAppsOnDemo();
        } else {
            return new ArrayList<String>();
        }
    }

    public List<DisableAppInfo> getAppstoDisable() {
        if (retailModeConf != null) {
            return retailModeConf.getDisableApps();
        } else {
            return null;
        }
    }

    public List<String> getAppstoDisableUpdates() {
        if (retailModeConf != null) {
            return retailModeConf.getDisableAppUpdates();
        } else {
            return null;
        }
    }

    public List<String> getAppstoEnable() {
        if (retailModeConf != null) {
            return retailModeConf.getEnableApps();
        } else {
            return null;
        }
    }

    public List<String> getAppstoHide() {
        if (retailModeConf != null) {
            return retailModeConf.getAppsToHide();
        } else {
            return null;
        }
    }

    public List<String> getAppstoRemove() {
        if (retailModeConf != null) {
            return retailModeConf.getRemoveApps();
        } else {
            return null;
        }
    }

    /**
     * Null when no configuration was parsed; INCLUDES_ASSETS is a separate flag and does not
     * affect this result.
     */
    public List<String> getAssetsPath() {
        return retailModeConf != null ? retailModeConf.getAssetsPath() : null;
    }

    /**
     * Also called from the constructor for the channel lookup; returns null when no configuration
     * was parsed.
     */
    public ChannelConfig getChannelConfig(String channelcode) {
        if (retailModeConf != null) {
            return retailModeConf.getChannelConfig(channelcode);
        } else {
            return null;
        }
    }

    public List<String> getComponentsToDisable() {
        if (retailModeConf != null) {
            return retailModeConf.getDisableComponents();
        } else {
            return null;
        }
    }

    /**
     * The configured notification allow-list is the starting set; when there is none, a set
     * holding only the marker "shared_uid" is used. If a demo loop package is set, the marker is
     * replaced by the packages that DmPolicyUtils reports as sharing its uid, and the demo loop
     * package itself is added.
     */
    public Set<String> getDemoPkgs() {
        Set<String> demoPkgs = null;

        if (retailModeConf != null) {
            demoPkgs = retailModeConf.getAppsAllowedToShowNotification();
        }

        // without a configured list, include the packages sharing the demo loop's uid
        if (demoPkgs == null) {
            demoPkgs = new HashSet<String>();
            demoPkgs.add("shared_uid");
        }

        // When DEMO_LOOP_PKG_NAME is null or empty, the marker is left in place and returned as an
        // ordinary entry.
        if (DEMO_LOOP_PKG_NAME != null && DEMO_LOOP_PKG_NAME.length() > 0) {
            // Example: configured {"shared_uid", "com.example.a"} with demo loop com.example.demo,
            // and the uid lookup returning {com.example.demo, com.example.helper}, gives
            // {com.example.a, com.example.demo, com.example.helper}.
            if (demoPkgs.contains("shared_uid")) {
                // The removal and the additions act on the set returned by the model getter; this
                // method makes no copy of its own.
                demoPkgs.remove("shared_uid");
                Set<String> sharedUidPkgs;
                sharedUidPkgs = DmPolicyUtils.getPackagesSharingUid(mContext, DEMO_LOOP_PKG_NAME);
                // A null result from the uid lookup drops the marker without adding anything; the
                // demo loop package is still added below.
                if (sharedUidPkgs != null) {
                    demoPkgs.addAll(sharedUidPkgs);
                }
            }
            demoPkgs.add(DEMO_LOOP_PKG_NAME);
        }

        return demoPkgs;
    }

    public List<String> getDisableActivities() {
        if (retailModeConf != null) {
            return retailModeConf.getDisableActivities();
        } else {
            return null;
        }
    }

    /**
     * An absent or empty configured set falls back to getDemoPkgs, so an empty list in the file
     * cannot mean that no package is disallowed.
     */
    public Set<String> getDisallowEdge() {
        Set<String> disallowEdge = null;
        if (retailModeConf != null) {
            disallowEdge = retailModeConf.getDisallowEdge();
        }

        if (disallowEdge == null || disallowEdge.isEmpty()) {
            disallowEdge = getDemoPkgs();
        }

        return disallowEdge;
    }

    /**
     * Same fallback rule as getDisallowEdge: null or empty leads to the demo package set.
     */
    public Set<String> getDisallowSpen() {
        Set<String> disallowSpen = null;
        if (retailModeConf != null) {
            disallowSpen = retailModeConf.getDisallowSpen();
        }

        if (disallowSpen == null || disallowSpen.isEmpty()) {
            disallowSpen = getDemoPkgs();
        }

        return disallowSpen;
    }

    /**
     * Null when no configuration was parsed, as with the wipe and permission lists below.
     */
    public List<String> getFilesToBeRemoved() {
        if (retailModeConf != null) {
            return retailModeConf.getFilesToBeRemoved();
        } else {
            return null;
        }
    }

    public List<String> getMustWipeApps() {
        if (retailModeConf != null) {
            return retailModeConf.getMustWipeApps();
        } else {
            return null;
        }
    }

    public List<String> getPkgsToDenyPermission() {
        if (retailModeConf != null) {
            return retailModeConf.getPkgsToDenyPermission();
        } else {
            return null;
        }
    }

    public List<String> getPkgsToGrantPermission() {
        if (retailModeConf != null) {
            return retailModeConf.getPkgsToGrantPermission();
        } else {
            return null;
        }
    }

    public List<String> getPreventForceStopApps() {
        if (retailModeConf != null) {
            return retailModeConf.getPreventForceStopApps();
        } else {
            return null;
        }
    }

    public List<String> getPreventWipeApps() {
        if (retailModeConf != null) {
            return retailModeConf.getPreventWipeApps();
        } else {
            return null;
        }
    }

    /**
     * Copies into a new HashSet, so the result is never null and changes to it do not reach the
     * parsed model.
     */
    public Set<String> getSettingsFeatures() {
        HashSet<String> set = new HashSet<String>();
        if (retailModeConf != null && retailModeConf.getSettingsFeatures() != null) {
            set.addAll(retailModeConf.getSettingsFeatures());
        }
        return set;
    }

    /**
     * Parsed configuration model; null when no data was found or parsing failed. The constructor
     * sets it before filling the fields and the getters read it afterwards.
     */
    private RetailModeConfiguration retailModeConf = null;

    /**
     * Reader over the configuration's key/value map; a null map behaves like an empty one.
     */
    private static class PropertyReaderForMap implements PropertyReader {
        private Map<String, String> propertyMap;

        public PropertyReaderForMap(Map<String, String> map) {
            propertyMap = map;
        }

        /**
         * containsKey is true even for a key mapped to null, while getProperty then returns the
         * fallback; among the constructor's lookups, only DEMO_LOOP_PKG_NAME calls hasProperty.
         */
        @Override
        public boolean hasProperty(String key) {
            if (propertyMap == null) {
                return false;
            }
            return propertyMap.containsKey(key);
        }

        @Override
        public String getProperty(String key, String defaultValue) {
            // A key mapped to null gets the fallback, as does every key when the map is null.
            if (propertyMap != null) {
                String ret = propertyMap.get(key);
                return ret == null ? defaultValue : ret;
            }
            return defaultValue;
        }
    }

}
