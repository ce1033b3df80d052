/*
 * Declares the string keys under which settings are stored and looked up, and holds nothing but
 * constants. Each field is implicitly public static final and initialized from a literal, so it is
 * a compile-time constant copied into every class that reads it. A changed value takes effect in
 * those classes only after they are recompiled.
 */
package com.samsung.sta.mi.storage;

public interface IRMSettings {
	/**
	 * The key strings follow no single format: some are camelCase, some use hyphens, most use
	 * underscores, so a lookup must match the value exactly as written here.
	 */
	String SETTING_STORE_ADDRESS = "storeAddress";
	String SETTING_STORE_ADDRESS_AUTO = "autoStoreAddress";
	String SETTING_WIFI_LAST_SSID = "networkLastSSID";
	String SETTING_INSTALLED_DATETIME = "install-date-time";
	String SETTING_INSTALLED_BUILD_DATETIME = "install-build-datetime";
	String SETTING_SYNC_COMPLETED_MSG = "sync_completed_message";
	/**
	 * From here to the homepage shortcut key, every value begins with use_, while the six keys
	 * above follow other patterns.
	 */
	String SETTING_USE_SET_BRIGHTNESS = "use_set_brightness";
	String SETTING_USE_SET_VOLUME = "use_set_volume";
	String SETTING_USE_STOREMODE = "use_storemode";
	String SETTING_USE_TURN_ON_WIFI = "use_turn_on_wifi";
	String SETTING_USE_TURN_ON_SBEAM = "use_turn_on_sbeam";
	String SETTING_USE_TURN_ON_SYNC = "use_turn_on_sync";
	String SETTING_USE_TURN_ON_SMARTSTAY = "use_turn_on_smartstay";
	String SETTING_USE_TURN_ON_GPS = "use_turn_on_gps";
	String SETTING_USE_TURN_ON_MOTION_ACTIVATION = "use_turn_on_motion_activation";
	String SETTING_USE_TURN_ON_ALL_GESTURE = "use_turn_on_all_gesture";
	String SETTING_USE_RESET_TOUCHWIZ_HOME = "use_reset_touchwiz_home";
	String SETTING_USE_RESET_HOME_SCREEN = "use_reset_home_screen";
	String SETTING_USE_RESET_ACCESSIBILITY = "use_reset_accessibility";
	String SETTING_USE_RESET_EDGEBAR = "use_reset_edgebar";
	String SETTING_USE_RESET_TIMEZONE_AND_FORMAT = "use_reset_timezone_and_format";
	String SETTING_USE_RESET_POWER_SAVING_MODE = "use_reset_power_saving_mode";
	String SETTING_USE_RESET_SCREEN_RESOLUTION = "use_reset_screen_resolution";
	String SETTING_USE_RESET_SCREEN_ZOOM = "use_reset_screen_zoom";
	String SETTING_USE_RESET_SCREEN_LOCK = "use_reset_screen_lock";
	String SETTING_USE_RESET_SPEN = "use_reset_spen";
	String SETTING_USE_RESET_ONE_HANDED_OPERATION = "use_reset_one_handed_operation";
	String SETTING_USE_RESET_AIRPLANEMODE = "use_reset_airplanemode";
	String SETTING_USE_RESET_PRIVATE_MODE = "use_reset_private_mode";
	String SETTING_USE_RESET_DEFAULT_MESSAGING = "use_reset_default_messaging";
	String SETTING_USE_POWER_OFF_RESTRICTION = "use_power_off_restriction";
	String SETTING_USE_DISABLE_FACTORY_RESET = "use_disable_factory_reset";
	String SETTING_USE_CONDITIONAL_POWEROFF = "use_conditional_poweroff";
	String SETTING_USE_TURN_ON_SCREEN_ROTATION = "use_turn_on_screen_rotation";
	String SETTING_USE_SET_BROWSER_HOMEPAGE = "use_set_browser_homepage";
	String SETTING_USE_DEFAULT_MOTION_VALUE = "use_default_motion_value";
	String SETTING_USE_SET_SHORTCUTS_ON_HOMESCREEN = "use_set_shortcuts_on_homescreen";

	/**
	 * Parameter keys start here; the NM and SR keys come in pairs, each with its own start and end
	 * value.
	 */
	String SETTING_BROWSER_HOMEPAGE = "browser_homepage";
	String SETTING_NM_STARTTIME = "nm_start_time";
	String SETTING_NM_ENDTIME = "nm_end_time";
	String SETTING_SR_STARTTIME = "sr_start_time";
	String SETTING_SR_ENDTIME = "sr_end_time";
	/**
	 * These three timeout keys share the _timeout suffix; only the key name is fixed here, not the
	 * unit of the stored value.
	 */
	String SETTING_INPUT_TIMEOUT = "input_timeout";
	String SETTING_LOCATION_TIMEOUT = "location_timeout";
	String SETTING_PROXIMITY_TIMEOUT = "proximity_timeout";
	/**
	 * These four values all end in _param.
	 */
	String SETTING_DOUBLE_QUICK_LAUNCH_PARAM = "double_quick_launch_param";
	String SETTING_SCREEN_DENSITY_PARAM = "screen_density_param";
	String SETTING_DISPLAY_RESOLUTION_PARAM = "display_resolution_param";
	String SETTING_NAVIGATION_BAR_COLOR_PARAM = "navigation_bar_color_param";
	String SETTING_NIGHTMODE_ENABLED = "night_mode_enabled";
	/**
	 * Constant names and values do not always match word for word; this one maps to
	 * advanced_mode_enabled, so search by value when tracing stored data.
	 */
	String SETTING_ADVANCED_MODE = "advanced_mode_enabled";
	String SETTING_SCREEN_TIMEOUT = "screen_timeout";
	String SETTING_ENABLE_ACCESSIBILITY_SERVICE = "enable_accessibility_service";
	String SETTING_NAVIGATION_BAR_HIDE ="navigation_bar_hide";
	/**
	 * The stored key is poweroff_at_battery_level even though the constant is named
	 * POWEROFF_CONDITION.
	 */
	String SETTING_POWEROFF_CONDITION = "poweroff_at_battery_level";
	String SETTING_PREFERRED_WIFI_SSID = "preferred_wifi_ssid";
	String SETTING_BLUETOOTH_ALWAYS_ON = "bluetooth_always_on";
	String SETTING_DELETE_BAD_WIFI = "delete_bad_wifi";
	String SETTING_SET_TIMEZONE = "set_timezone";
	String SETTING_ALLOW_SCREEN_OFF = "allow_screen_off";
	/**
	 * The allow_ values mix plural and singular forms, such as allow_blocked_accounts, so copy
	 * them rather than retyping them.
	 */
	String SETTING_ALLOW_S_VOICE = "allow_svoice";
	String SETTING_ALLOW_HEADPHONE ="allow_headphone";
	String SETTING_ALLOW_BLOCKED_ACCOUNT="allow_blocked_accounts";
	String SETTING_ALLOW_DEVELOPER_MODE = "allow_developer_mode";
	String SETTING_ALLOW_CHANGE_DATE_AND_TIME = "allow_change_date_and_time";
	String SETTING_ALLOW_MULTI_USER = "allow_multi_user";
	String SETTING_SHOW_NOTIFICATION = "show_notification";
	String SETTING_USE_AUTOMATIC_TIMEZONE ="use_automatic_timezone";
	String SETTING_USE_AUTOMATIC_DATE_TIME ="use_automatic_date_time";
	String SETTING_USE_24HOUR_FORMAT = "use_24hour_format";
	String SETTING_USE_DELETE_MEDIA_FILES = "use_delete_media_files";
	String SETTING_USE_DELETE_APKS = "use_delete_apks";
	String SETTING_USE_WIPE_ALL_RECENT_TASK = "use_wipe_all_recent_task";
	String SETTING_BRIGHTNESS_VALUE = "brightness_value";
	String SETTING_ADJUST_BRIGHTNESS_ONPOWERSAVE = "adjust_brightness_onpowersave";

	String SETTING_CHANNEL_PWD_COOKIE = "channel_pwd_cookie";
	/**
	 * Here too name and value diverge: THIRD_PARTY_APPS is stored as non-systemapps and
	 * APP_VERSION as appVer.
	 */
	String SETTING_THIRD_PARTY_APPS = "non-systemapps";
	String SETTING_APP_VERSION = "appVer";
	String SETTING_CHANNEL_CODE = "channel";
	String SETTING_REGION_CODE = "region";
	String SETTING_DEVICE_MODEL = "device_model";
	String SETTING_LANGUAGE_CODE = "language_code";
	/**
	 * This key uses hyphens, like the install and backup date-time keys, unlike its underscore
	 * neighbours.
	 */
	String SETTING_FIRSTTIME_SCREENSAVER_STARTTIME = "ss-first-starttime";
	/**
	 * Both logging values carry an rm_ prefix that their constant names lack.
	 */
	String SETTING_RAW_LOGS = "rm_raw_logs";
	String SETTING_LOG_LEVEL = "rm_log_level";
	String SETTING_SEND_DATA_OVER_WIFI_ONLY = "send_data_over_wifi_only";
	String SETTING_DEFAULTLAUNCHER_CN = "default_launcher_component";
	String SETTING_DEFAULTWALLPAPER_CN = "default_wallpaper_component";
	String SETTING_LAUNCHER_CN = "launcher_component";
	String SETTING_FLAGS = "flags";
	/**
	 * DEACTIVATING is stored under the key uninstalling.
	 */
	String SETTING_DEACTIVATING = "uninstalling";
	String SETTING_DEFAULT_EXPERIENCE="default_experience";
	String SETTING_STORE_ID = "storeId";
	String SETTING_SUBCHANNEL_ZONE = "subchannel-zone";
	String SETTING_ENABLE_INTEGRITY_CHECK = "enable_integrity_check";
	String SETTING_ENABLE_WIFI_RESTORE = "enable_wifi_restore";
	String SETTING_VOLUME_VALUE = "volume_value";
	String SETTING_USE_CURRENT_WALLPAPER = "use_current_wallpaper";
	String SETTING_RESTRICT_AIRPLANEMODE_TURNON = "restrict_airplanemode_turnon";
	String SETTING_INSTALLED_ASSET_PACKAGES = "installed_asset_packages";

	 /**
	  * googleAccount is camelCase like storeAddress and storeId, unlike the underscore keys around
	  * it.
	  */
	 String SETTING_GOOGLE_ACCOUNT = "googleAccount";
	 String SETTING_EXCLUDE_INPUTLOG_IN_ANALTYICS_REPORT = "exclude_inputlog_in_analytics_report";
	 String SETTING_GRANT_SYSTEM_ALERT_WINDOW_PERMISSION = "grant_system_alert_window_permission";
	 String SETTING_GRANT_WRITE_SETTINGS_PERMISSION = "grant_write_settings_permission";
	 String SETTING_COLOR_LEVEL = "adaptive_color_level";
	 String SETTING_AUTO_ADJUST_COLOR = "auto_adjust_color";
	 /**
	  * These three removal keys share the remove_enrolled_ prefix and differ only in the last
	  * word.
	  */
	 String SETTING_REMOVE_ENROLLED_FACES = "remove_enrolled_faces";
	 String SETTING_REMOVE_ENROLLED_FINGERPRINTS = "remove_enrolled_fingerprints";
	 String SETTING_REMOVE_ENROLLED_IRISES = "remove_enrolled_irises";
	 /**
	  * Every value in this block ends in _during_demo_loop; the demo loop package name and reset
	  * interval keys that follow do not.
	  */
	 String SETTING_DISALLOW_TASKMANAGER_DURING_DEMO_LOOP = "disallow_taskmanager_during_demo_loop";
	 String SETTING_DISALLOW_STATUSBAR_DURING_DEMO_LOOP = "disallow_statusbar_during_demo_loop";
	 String SETTING_DISALLOW_HOMEKEY_DURING_DEMO_LOOP = "disallow_homekey_during_demo_loop";
	 String SETTING_DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP = "disallow_recentappskey_during_demo_loop";
	 String SETTING_DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP = "disallow_mwtoolbar_during_demo_loop";
	 String SETTING_DISALLOW_EDGEBAR_DURING_DEMO_LOOP = "disallow_edgebar_during_demo_loop";
	 String SETTING_DISALLOW_SFINDER_DURING_DEMO_LOOP = "disallow_sfinder_during_demo_loop";
	 String SETTING_DISALLOW_SPEN_DURING_DEMO_LOOP = "disallow_spen_during_demo_loop";
	 String SETTING_DEMO_LOOP_PKG_NAME = "demo_loop_package_name";
	 String SETTING_DEMO_RESET_INTERVAL = "demo_reset_interval";

	 /**
	  * These constants use the prefix SETTNG_ rather than SETTING_, so a search for SETTING_
	  * misses them; the same holds for reboot_daily at the end.
	  */
	 String SETTNG_USE_MOBILE_DATA = "use_mobile_data";
	 String SETTNG_DISABLE_LOCKSCREEN = "disable_lockscreen";
	 String SETTNG_VR_LAUNCHER_PKG = "vr_launcher_pkg";
	 String SETTNG_VR_SETUP_COMPLETED = "vr_setupwizard_completed";

	String SETTNG_LAUNCH_VR_PKG = "launch_vr_pkg";
	 String SETTNG_SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN = "show_edge_screen_on_home_lockscreen";
	/**
	 * The three server keys end in _ip_port, and each names a separate entry.
	 */
	String SETTING_CONFIG_CONTENT_SERVER_IPPORT = "config_content_server_ip_port";
	String SETTING_REPORTING_SERVER_IPPORT = "reporting_server_ip_port";

	String SETTING_CONTENT_SERVER_IPPORT = "content_server_ip_port";
	String SETTING_INCLUDES_ASSETS = "includes_assets";
	String SETTING_INCLUDE_DEPRECATED = "include_deprecated";
	String SETTING_SUBCHANNEL_CODE = "subchannel";

	 /**
	  * Compliance reporting is keyed by compliance_interval, shorter than the constant name.
	  */
	 String SETTING_COMPLIANCE_REPORTING_INTERVAL = "compliance_interval";


	/**
	 * Content sync has one enable key and two interval keys.
	 */
	String SETTING_ENABLE_CONTENT_SYNC = "enable_content_sync";
	String SETTING_CONTENT_SYNC_STAGGERED_INTERVAL = "content_sync_staggered_interval";
	String SETTING_CONTENT_SYNC_POLLING_INTERVAL = "content_sync_polling_interval";

	/**
	 * disallow_statusbar is a separate key from disallow_statusbar_during_demo_loop, so setting
	 * one leaves the other untouched.
	 */
	String SETTING_DISALLOW_STATUSBAR = "disallow_statusbar";


	/**
	 * These three reset_ keys carry no use_ prefix, unlike the use_reset_ family earlier in the
	 * interface.
	 */
	String SETTING_RESET_DEFAULT_LAUNCHER = "reset_default_launcher";
	String SETTING_RESET_DEX_STATE = "reset_dex_state";
	String SETTING_RESET_DEFAULT_THEME = "reset_default_theme";

	/**
	 * This backup date-time key uses hyphens, matching install-date-time.
	 */
	String SETTING_HS_BACKUP_DATETIME = "hs-backup-date-time";
	String SETTING_FORCE_5GHZ_WIFI = "force_5ghz_wifi";
	String SETTING_CLEAR_WALLPAPER = "clear_wallpaper";

	/**
	 * The stored key is ignore_sessions_with_no_interactions, whose word order differs from the
	 * constant name.
	 */
	String SETTING_IGNORE_NO_INTERACTION_SESSIONS = "ignore_sessions_with_no_interactions";
	String SETTING_SET_DEVICE_NAME = "set_device_name";
	/**
	 * Demo reset has separate enable keys for normal and dex mode, and the demo app support keys
	 * below follow the same split.
	 */
	String SETTING_ENABLE_DEMO_RESET = "enable_demo_reset";
	String SETTING_ENABLE_DEMO_RESET_DEXMODE = "enable_demo_reset_dexmode";
	String SETTING_DEMOAPP_SUPPORTS_NORMALMODE = "demoapp_supports_normal_mode";
	String SETTING_DEMOAPP_SUPPORTS_DEXMODE = "demoapp_supports_dex_mode";
	String SETTNG_REBOOT_DAILY = "reboot_daily";

}
