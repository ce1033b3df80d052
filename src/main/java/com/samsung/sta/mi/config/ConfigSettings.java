package com.samsung.sta.mi.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.config.model.ChannelConfig;
import com.samsung.sta.mi.config.model.DisableAppInfo;
import com.samsung.sta.mi.config.model.StoreDefineAccount;
import com.samsung.sta.mi.helper.BroadcastHelper;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.DmPolicyUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Settings facade for the demo app. Every getter returns the value stored in RMSettings when its
 * key is present, otherwise the default from Config (or a build-config or literal default).
 * Methods carrying ConfigAnnotations declare the category, key, display order and, where given,
 * the min/max range under which each setting is exposed.
 */
public class ConfigSettings implements IConfigSettings {

	private static final String LOG_TAG = ConfigSettings.class.getSimpleName();
	private static ConfigSettings gObj = null;
	protected Context mContext;

	// category orders
	protected static final int CONTENT_SYNC_CATEGORY_ORDER = 1;
	protected static final int CONTENT_POLLING_CATEGORY_ORDER = 2;
	protected static final int CONTENT_STAGGERED_CATEGORY_ORDER = 3;
	protected static final int CONTENT_INTEGRITY_CATEGORY_ORDER = 4;

	protected RMSettings settings;
	private boolean mTempResetEnabled = false;

	protected static final String CONTENT_SYNC_CATEGORY = "content_sync_category";
	private static final String DEMORESET_CATEGORY = "demoreset_category";
	private static final String TURN_ONOFF_CATEGORY = "turn_onoff_category";
	private static final String HOMESCREEN_CATEGORY = "homescreen_category";
	private static final String VOLUME_CATEGORY = "volume_category";
	private static final String BROWSER_CATEGORY = "browser_category";
	private static final String BRIGHTNESS_CATEGORY = "brightness_category";
	private static final String RESET_CATEGORY = "reset_category";
	private static final String ALLOW_DISALLOW_CATEGORY = "allow_disallow_category";

	protected ConfigSettings(Context context) {
		mContext = context;
		settings = RMSettings.getInstance(mContext);
	}
	
	/**
	 * Start demo reset immediately
	 */
	private synchronized void StartDemoResetNow(){
		showToast("Starting demo reset");
		// Once set, this flag makes isDemoResetEnabled and isDexDemoResetEnabled return true.
		mTempResetEnabled = true;
		//Now fire alarm..
		Intent intent = new Intent("com.samsung.sta.mi.ACTION_STA_ALARM");
		BroadcastHelper.sendLocalBroadcast(mContext, intent);
	}

	/**
	 * Get a singleton instance of ConfigSettings.
	 * 
	 * @return {@link ConfigSettings}
	 */
	public synchronized static ConfigSettings instance() {
		return instance(LibraryAppBase.getAppContext());
	}

	/**
	 * Get a singleton instance of ConfigSettings.
	 * 
	 * @param context
	 *            Context object.
	 * @return {@link ConfigSettings}
	 */
	public synchronized static ConfigSettings instance(Context context) {
		if (gObj == null) {
			gObj = new ConfigSettings(context.getApplicationContext());
		}

		return gObj;
	}
	
	/**
	 * Start demo reset immediately
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "demo_reset_now", order = 3)
	public synchronized void DemoResetNow(){
		// Guards against stacking resets: while mTempResetEnabled is set, a second request only
		// shows a toast and sends no alarm broadcast.
		if(!mTempResetEnabled)
			StartDemoResetNow();
			else
				showToast("Demo reset in progress...");
		
	}

	/**
	 * Is adjust brightness enabled in power save.
	 */
	@ConfigAnnotations(category = BRIGHTNESS_CATEGORY, key = "adjust_brightness_onpowersave", order = 28)
	public boolean adjustBrightness() {
		return getBooleanValue("adjust_brightness_onpowersave",
				Config.instance(mContext).ADJUST_BRIGHTNESS_ONPOWERSAVE);
	}

	/**
	 * is changing of date and time allowed
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "allow_change_date_and_time", order = 60)
	public boolean allowChangeDateAndTime() {
		return getBooleanValue("allow_change_date_and_time",
				Config.instance(mContext).ALLOW_CHANGE_DATE_AND_TIME);
	}

	/**
	 * Allow headphone to be connected
	 * 
	 * @param allow
	 *            True or false.
	 * @return True if successful, otherwise false.
	 */
	public boolean allowHeadphone(boolean allow) {
		// The stored setting is written first, and the device policy is then applied regardless of
		// the write result. Only the write result is returned.
		boolean result = RMSettings.getInstance(mContext).setSetting("allow_headphone", allow);
		DmPolicyUtils.allowHeadphone(mContext, allow);
		return result;
	}

	/**
	 * Is multi-user supported.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "allow_multi_user", order = 63)
	public boolean allowMultiUser() {
		return getBooleanValue("allow_multi_user", Config.instance(mContext).ALLOW_MULTI_USER);
	}

	/**
	 * Is SVoice supported.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "allow_svoice", order = 64)
	public boolean allowSVoice() {
		return getBooleanValue("allow_svoice", Config.instance(mContext).ALLOW_S_VOICE);
	}

	/**
	 * Is screen off allowed.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "allow_screen_off", order = 65)
	public boolean allowScreenOff() {
		return getBooleanValue("allow_screen_off", Config.instance(mContext).ALLOW_SCREEN_OFF);
	}

	/**
	 * Force bluetooth to always be on
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "bluetooth_always_on", order = 9)
	public boolean bluetoothAlwaysOn() {
		return getBooleanValue("bluetooth_always_on",
				Config.instance(mContext).BLUETOOTH_ALWAYS_ON);
	}

	/**
	 * Browser home page.
	 * 
	 * @return Homepage in string.
	 */
	@ConfigAnnotations(category = BROWSER_CATEGORY, key = "browser_homepage", order = 31)
	public String browserHomepage() {
		return getValue("browser_homepage", Config.instance(mContext).BROWSER_HOMEPAGE);
	}

	/**
	 * Is clear wallpaper is supported.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = HOMESCREEN_CATEGORY, key = "clear_wallpaper", order = 40)
	public boolean clearWallpaper() {
		return getBooleanValue("clear_wallpaper", Config.instance(mContext).CLEAR_WALLPAPER);
	}

	/**
	 * Is deleting bad wifi supported.
	 * 
	 * @return True or false.
	 */
	public boolean deleteBadWifi() {
		return getBooleanValue("delete_bad_wifi", Config.instance(mContext).DELETE_BAD_WIFI);
	}

	/**
	 * Disable lock screen.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "disable_lockscreen", order = 91)
	public boolean disableLockScreen() {
		return getBooleanValue("disable_lockscreen", Config.instance(mContext).DISABLE_LOCKSCREEN);
	}

	/**
	 * Clear the temporary demo reset flag.
	 */
	public synchronized void disableTempDemoReset()
	{
			if(mTempResetEnabled)
				Log.d(LOG_TAG, "Demo reset completed");

			mTempResetEnabled=false;
	}

	/**
	 * Is edge bar disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_edgebar_during_demo_loop", order = 75)
	public boolean disallowEdgeBarDuringDemoLoop() {
		return getBooleanValue("disallow_edgebar_during_demo_loop",
				Config.instance(mContext).DISALLOW_EDGEBAR_DURING_DEMO_LOOP);
	}

	/**
	 * Is homekey disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_homekey_during_demo_loop", order = 67)
	public boolean disallowHomekeyDuringDemoLoop() {
		return getBooleanValue("disallow_homekey_during_demo_loop",
				Config.instance(mContext).DISALLOW_HOMEKEY_DURING_DEMO_LOOP);
	}

	/**
	 * Is multi-window toolbar disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_mwtoolbar_during_demo_loop", order = 73)
	public boolean disallowMwToolbarDuringDemoLoop() {
		return getBooleanValue("disallow_mwtoolbar_during_demo_loop",
				Config.instance(mContext).DISALLOW_MWTOOLBAR_DURING_DEMO_LOOP);
	}

	/**
	 * Is recentAppsKey disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_recentappskey_during_demo_loop", order = 69)
	public boolean disallowRecentAppsKeyDuringDemoLoop() {
		return getBooleanValue("disallow_recentappskey_during_demo_loop",
				Config.instance(mContext).DISALLOW_RECENTAPPSKEY_DURING_DEMO_LOOP);
	}

	/**
	 * Is S Finder disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_sfinder_during_demo_loop", order = 71)
	public boolean disallowSFinderDuringDemoLoop() {
		return getBooleanValue("disallow_sfinder_during_demo_loop",
				Config.instance(mContext).DISALLOW_SFINDER_DURING_DEMO_LOOP);
	}

	/**
	 * Is S Pen disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_spen_during_demo_loop", order = 74)
	public boolean disallowSPenDuringDemoLoop() {
		return getBooleanValue("disallow_spen_during_demo_loop",
				Config.instance(mContext).DISALLOW_SPEN_DURING_DEMO_LOOP);
	}

	/**
	 * Disallow status bar to show during demo.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_statusbar", order = 66)
	public boolean disallowStatusbar() {
		return getBooleanValue("disallow_statusbar", Config.instance(mContext).DISALLOW_STATUSBAR);
	}

	/**
	 * Is status bar disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_statusbar_during_demo_loop", order = 70)
	public boolean disallowStatusbarDuringDemoLoop() {
		return getBooleanValue("disallow_statusbar_during_demo_loop",
				Config.instance(mContext).DISALLOW_STATUSBAR_DURING_DEMO_LOOP);
	}

	/**
	 * Is task manager disallowed during demo loop
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "disallow_taskmanager_during_demo_loop", order = 72)
	public boolean disallowTaskManagerDuringDemoLoop() {
		return getBooleanValue("disallow_taskmanager_during_demo_loop",
				Config.instance(mContext).DISALLOW_TASKMANAGER_DURING_DEMO_LOOP);
	}

	/**
	 * List of StoreDefinedAccount if any.
	 * 
	 * @return {@link java.util.List} or null if none
	 */
	public List<StoreDefineAccount> getAccounts() {
		return Config.instance(mContext).getAccounts();
	}

	/**
	 * List of apps to disable on demo.
	 * 
	 * @return {@link java.util.List} or null if none
	 */
	public List<String> getAppsToDisableOnDemo() {
		return Config.instance(mContext).getAppsToDisableOnDemo();
	}

	/**
	 * List of apps to disable.
	 * 
	 * @return {@link java.util.List} or null if none
	 */
	public List<String> getAppstoDisable() {
		// A null list from Config is passed through as null rather than an empty list; otherwise
		// each entry is reduced to its name, keeping order and duplicates.
		List<DisableAppInfo> list = Config.instance(mContext).getAppstoDisable();

		if (list == null) {
			return null;
		}

		List<String> pkgList = new ArrayList<String>();
		for (DisableAppInfo info : list) {
			pkgList.add(info.getName());
		}

		return pkgList;
	}

	/**
	 * List of apps to enable.
	 * 
	 * @return {@link java.util.List} or null if none
	 */
	public List<String> getAppstoEnable() {
		return Config.instance(mContext).getAppstoEnable();
	}

	/**
	 * List of apps to remove.
	 * 
	 * @return {@link java.util.List} or null if none
	 */
	public List<String> getAppstoRemove() {
		return Config.instance(mContext).getAppstoRemove();
	}

	/**
	 * Get the list of asset paths.
	 * 
	 * @return {@link java.util.List} of asset paths.
	 */
	public List<String> getAssetsPath() {
		return Config.instance(mContext).getAssetsPath();
	}

	/**
	 * The stored value wins only when the key exists, so an explicitly stored false still
	 * overrides a true default.
	 */
	protected boolean getBooleanValue(String key, boolean def){
		if(!settings.hasSetting(key))
			return def;

		return settings.getSettingAsBoolean(key);
	}

	/**
	 * Get screen brightness value.
	 * 
	 * @return Integer value of brightness.
	 */
	@ConfigAnnotations(category = BRIGHTNESS_CATEGORY, key = "brightness_value", order = 27, min = 0, max = 100)
	public int getBrightnessValue() {
		return getIntegerValue("brightness_value",
				Config.instance(mContext).BRIGHTNESS_VALUE);
	}


	/**
	 * Channel configuration for the given name.
	 * 
	 * @param name
	 * @return
	 */
	public ChannelConfig getChannelConfig(String name) {
		return Config.instance(mContext).getChannelConfig(name);
	}

	/**
	 * Get demo reset interval
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "demo_reset_interval", order = 2)
	public Integer getDemoResetInterval() {
		return getIntegerValue("demo_reset_interval",
				Config.instance(mContext).DEMO_RESET_INTERVAL);
	}

	/**
	 * Get DEX cradle reset state
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "reset_dex_state", min = -1, max = 2, order = 77)
	public int getDexState() {
		return getIntegerValue("reset_dex_state",
				Config.instance(mContext).RESET_DEX_STATE);
	}

	public List<String> getDisableActivities() {
		return Config.instance(mContext).getDisableActivities();
	}

	/**
	 * Display resolution parameter.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "display_resolution_param", min = 0, max = 2, order = 96)
	public int getDisplayResolutionParam() {
		return getIntegerValue("display_resolution_param",
				Config.instance(mContext).DISPLAY_RESOLUTION_PARAM);
	}

	/**
	 * Double press quick launch parameter.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "double_quick_launch_param", min = 0, max = 3, order = 100)
	public int getDoubleQuickLaunchParam() {
		return getIntegerValue("double_quick_launch_param",
				Config.instance(mContext).DOUBLE_QUICK_LAUNCH_PARAM);
	}

	/**
	 * Should we favor 5ghz over 2.4ghz.
	 * 
	 * @return
	 */
	public boolean getForce5GhzWifi() {
		return getBooleanValue("force_5ghz_wifi",
				Config.instance(mContext).FORCE_5GHZ_WIFI);
	}

	/**
	 * Get Gear apk package name, falling back to the retail demo package
	 * 
	 * @return
	 */
	public String getGearApkPkgName() {
		String pkg = Config.instance(mContext).GEAR_APK_PKGNAME;
		// A null Config value falls back to the demo loop package, which may itself come from a
		// stored override.
		if (pkg != null) {
			return pkg;
		}
		else {
			return getRetailDemoPackageName();
		}
	}

	/**
	 * Get an integer setting, or the default when it is not set
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	protected int getIntegerValue(String key, int def) {
		// Same rule as getBooleanValue: the default is used only when the key is absent.
		if (!settings.hasSetting(key))
			return def;

		return settings.getSettingAsInteger(key);
	}

	/**
	 * Get launcher class to launch
	 * 
	 * @return launcher class or null when there is no launcher package.
	 */
	public String getLauncherClass() {

		// Without a usable launcher package the class is meaningless, so this returns null even
		// when PACKAGE_LAUNCHER_CLASS is set.
		if (getLauncherPackage() == null)
		{
			return null;
		}

		return Config.instance(mContext).PACKAGE_LAUNCHER_CLASS;
	}

	/**
	 * Build the component name
	 * 
	 * @return {@link android.content.ComponentName} or null.
	 */
	public ComponentName getLauncherComponent() {

		ComponentName compName = null;
		String pkg = getLauncherPackage();
		String cls = getLauncherClass();

		if (pkg != null && cls != null) {

			ComponentName componentName = new ComponentName(pkg, cls);

			Intent intent = new Intent();
			intent.setComponent(componentName);

			// The component is returned only if the package manager can resolve it as an activity.
			// This avoids handing out a name for a class that does not exist in the installed
			// package.
			ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (resolveInfo != null) {
				compName = componentName;
			}
		}

		return compName;
	}

	/**
	 * Get the package of the launcher for demo loop. Null when it is not
	 * installed, or when it is the demo loop package during night mode.
	 * 
	 * @return The relaunch package, otherwise null
	 */
	public String getLauncherPackage() {

		String pkgName = Config.instance(mContext).PACKAGE_LAUNCHER;

		// The demo loop package is not returned as launcher while night mode is active, and an
		// uninstalled package also yields null. Any other configured launcher is returned even
		// during night mode.
		if (pkgName != null
						&& StaUtils.isPackageExisted(mContext, pkgName)
						&&
						(
							!(pkgName.equals(Config.instance(mContext).DEMO_LOOP_PKG_NAME) && inNightMode())
						)
				){
			return pkgName;
		}

		return null;
	}

	/**
	 * List of apps that must be wiped.
	 * 
	 * @return
	 */
	public List<String> getMustWipeApps() {
		return Config.instance(mContext).getMustWipeApps();
	}

	/**
	 * Get custom navigation bar color parameter.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "navigation_bar_color_param", min = 0, max = 16000000, order = 99)
	public String getNavigationBarColorParam() {
		return getValue("navigation_bar_color_param",
				Config.instance(mContext).NAVIGATION_BAR_COLOR_PARAM);
	}

	/**
	 * Get Night Mode End Time
	 * 
	 * @return
	 */
	public String getNightModeEndTime() {
		return getValue("nm_end_time", Config.instance(mContext).NM_ENDTIME);
	}

	/**
	 * Get Night Mode Start Time
	 * 
	 * @return
	 */
	public String getNightModeStartTime() {
		return getValue("nm_start_time", Config.instance(mContext).NM_STARTTIME);
	}

	/**
	 * Get Power off condition
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "poweroff_at_battery_level", min = 0, max = 100, order = 103)
	public int getPowerOffCondition() {
		return getIntegerValue("poweroff_at_battery_level",
				Config.instance(mContext).POWEROFF_CONDITION);
	}

	/**
	 * List of apps that must not be force stopped.
	 * 
	 * @return
	 */
	public List<String> getPreventForceStopApps() {
		return Config.instance(mContext).getPreventForceStopApps();
	}

	/**
	 * List of apps that must not be wiped.
	 * 
	 * @return
	 */
	public List<String> getPreventWipeApps() {
		return Config.instance(mContext).getPreventWipeApps();
	}

	/**
	 * Get retail demo package
	 * 
	 * @return
	 */
	public String getRetailDemoPackageName() {
		return getValue("demo_loop_package_name", Config.instance(mContext).DEMO_LOOP_PKG_NAME);
	}

	/*************************** Reset settings *********************************/

	/**
	 * Screen density parameter.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "screen_density_param", min = 0, max = 640, order = 98)
	public int getScreenDensityParam() {
		return getIntegerValue("screen_density_param",
				Config.instance(mContext).SCREEN_DENSITY_PARAM);
	}

	/**
	 * Get Screen Repair End Time
	 * 
	 * @return
	 */
	public String getScreenRepairEndTime() {
		return getValue("sr_end_time", Config.instance(mContext).SR_ENDTIME);
	}

	/**
	 * Get Screen Repair Start Time
	 * 
	 * @return
	 */
	public String getScreenRepairStartTime() {
		return getValue("sr_start_time", Config.instance(mContext).SR_STARTTIME);
	}

	/**
	 * Get list of settings features.
	 * 
	 * @return
	 */
	public Set<String> getSettingsFeatures() {
		return Config.instance(mContext).getSettingsFeatures();
	}

	/**
	 * Get sync polling interval.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = CONTENT_SYNC_CATEGORY, key = "content_sync_polling_interval", order = CONTENT_POLLING_CATEGORY_ORDER)
	public synchronized Integer getSyncPollingInterval() {
		// Hard-coded fallback of 3300 when nothing is stored; there is no Config default for this
		// key.
		return getIntegerValue("content_sync_polling_interval", 3300);
	}

	/**
	 * Get sync staggered interval.
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = CONTENT_SYNC_CATEGORY, key = "content_sync_staggered_interval", order = CONTENT_STAGGERED_CATEGORY_ORDER)
	public synchronized Integer getSyncStaggeredInterval() {
		// Hard-coded fallback of 2100 when nothing is stored; there is no Config default for this
		// key.
		return getIntegerValue("content_sync_staggered_interval", 2100);
	}

	/**
	 * enable mobile data
	 * 
	 * @return
	 */
	public boolean getUseMobileData() {
		return getBooleanValue("use_mobile_data",
				Config.instance(mContext).USE_MOBILE_DATA);
	}

	/**
	 * Get VR Launcher app package
	 * 
	 * @return
	 */
	public String getVRLauncherPkg() {
		return getValue("vr_launcher_pkg",
				Config.instance(mContext).VR_LAUNCHER_PKG);
	}

	/**
	 * Get VRSetupWizard Completed
	 * 
	 * @return
	 */
	public boolean getVRSetupCompleted() {
		return getBooleanValue("vr_setupwizard_completed",
				Config.instance(mContext).VR_SETUP_COMPLETED);
	}

	/**
	 * Get a string setting, or the default when it is not set
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	protected String getValue(String key, String def) {
		// Same rule as getBooleanValue: the default is used only when the key is absent.
		if (!settings.hasSetting(key))
			return def;

		return settings.getSetting(key);
	}

	/**
	 * Get volume value from configuration.
	 * 
	 * @return Integer of volume value
	 */
	@ConfigAnnotations(category = VOLUME_CATEGORY, key = "volume_value", order = 21, min = 0, max = 100)
	public int getVolumeValue() {
		return getIntegerValue("volume_value", Config.instance(mContext).VOLUME_VALUE);
	}

	/**
	 * Should we hide the Navigation bar
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "navigation_bar_hide", order = 101)
	public boolean hideNavigationBar() {
		return getBooleanValue("navigation_bar_hide",
				Config.instance(mContext).NAVIGATION_BAR_HIDE);
	}

	/**
	 * Ignore Sessions with No Interactions
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "ignore_sessions_with_no_interactions", order = 76)
	public boolean ignoreSessionWithNoInteractions() {
		return getBooleanValue("ignore_sessions_with_no_interactions",
				Config.instance(mContext).IGNORE_NO_INTERACTION_SESSIONS);
	}

	/**
	 * Check if we are still in Night Mode Period
	 * 
	 * @return
	 */
	public boolean inNightMode() {

		if (!isNightModeEnabled()) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		Calendar calNightStart = DeviceUtils.parseTime(getNightModeStartTime());
		Calendar calNightEnd = DeviceUtils.parseTime(getNightModeEndTime());
		Log.i(LOG_TAG,"Current Time: " + cal.toString());
		Log.i(LOG_TAG,"Night mode start Time: " + calNightStart.toString());
		Log.i(LOG_TAG,"Night mode end Time: " + calNightEnd.toString());

		// A window whose end is earlier than its start crosses midnight. For example, with start
		// 22:00 and end 06:00, end < start, so one side is shifted by a day depending on which
		// side of the end time "now" falls.
		boolean isStartEnd = calNightEnd.getTimeInMillis() >= calNightStart.getTimeInMillis();
		if (!isStartEnd) {
			// If now is at or before the end time (e.g. 02:00 against end 06:00), we are in the
			// tail of a window that began yesterday, so start moves back one day to yesterday
			// 22:00.
			if (cal.getTimeInMillis() <= calNightEnd.getTimeInMillis()) {
				// adjust the start time to yesterday
				calNightStart.add(Calendar.DATE, -1);
				Log.i(LOG_TAG,"Night mode start Time: " + calNightStart.toString());
			}
			else {
				// adjust end time to tomorrow
				calNightEnd.add(Calendar.DATE, 1);
				Log.i(LOG_TAG,"Night mode end Time: " + calNightEnd.toString());
			}
		}

		// Both bounds are exclusive, so a time exactly equal to the start or end is treated as
		// outside the window.
		return (cal.getTimeInMillis() > calNightStart.getTimeInMillis()
				&& cal.getTimeInMillis() < calNightEnd.getTimeInMillis());
	}


	/*
	 *  are we in screen repair period
	 */
	public boolean inScreenRepairMode() {

		// Screen repair is gated on the night mode switch, not on a flag of its own. With night
		// mode disabled this always returns false, whatever the repair times are.
		if (!isNightModeEnabled()) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		Calendar calScreenRepairStart = DeviceUtils.parseTime(getScreenRepairStartTime());
		Calendar calScreeRepairEnd = DeviceUtils.parseTime(getScreenRepairEndTime());
		Log.i(LOG_TAG,"Current Time: " + cal.toString());
		Log.i(LOG_TAG,"Screen repair start Time: " + calScreenRepairStart.toString());
		Log.i(LOG_TAG,"Screen repair end Time: " + calScreeRepairEnd.toString());

		// Same midnight-wrap handling as inNightMode: when end < start, shift start back a day if
		// now is at or before end, otherwise shift end forward a day.
		boolean isStartEnd = calScreeRepairEnd.getTimeInMillis() >= calScreenRepairStart.getTimeInMillis();
		if (!isStartEnd) {
			if (cal.getTimeInMillis() <= calScreeRepairEnd.getTimeInMillis()) {
				// adjust the start time to yesterday
				calScreenRepairStart.add(Calendar.DATE, -1);
				Log.i(LOG_TAG,"Screen repair start Time: " + calScreenRepairStart.toString());
			}
			else {
				// adjust end time to tomorrow
				calScreeRepairEnd.add(Calendar.DATE, 1);
				Log.i(LOG_TAG,"Screen repair end Time: " + calScreeRepairEnd.toString());
			}
		}

		return (cal.getTimeInMillis() > calScreenRepairStart.getTimeInMillis()
				&& cal.getTimeInMillis() < calScreeRepairEnd.getTimeInMillis());
	}


	/**
	 * Whether assets are included
	 * 
	 * @return
	 */
	public boolean includeAssets() {
		return Config.instance(mContext).INCLUDES_ASSETS;
	}

	/**
	 * Input timeout value
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "input_timeout", order = 11, min = 10)
	public Integer inputTimeout() {
		return getIntegerValue("input_timeout", Config.instance(mContext).INPUT_TIMEOUT_VALUE);
	}

	/**
	 * Is accessibility service enabled.
	 * 
	 * @return
	 */
	public boolean isAccessibilityServiceEnabled() {
		return getBooleanValue("enable_accessibility_service",
				Config.instance(mContext).ENABLE_ACCESSIBILITY_SERVICE);
	}

	/*
	 * Content Synchronization Configuration
	 */

	/**
	 * Should content integrity be supported.
	 * 
	 * @return True or false.
	 */
	@Override
	@ConfigAnnotations(category = CONTENT_SYNC_CATEGORY, key = "enable_integrity_check", order = CONTENT_INTEGRITY_CATEGORY_ORDER)
	public boolean isContentIntegrityEnabled() {

		return getBooleanValue("enable_integrity_check",
				Config.instance(mContext).ENABLE_INTEGRITY_CHECK);
	}

	/**
	 * Is content sync enabled.
	 * 
	 * @return True or false.
	 */
	@Override
	@ConfigAnnotations(category = CONTENT_SYNC_CATEGORY, key = "enable_content_sync", order = CONTENT_SYNC_CATEGORY_ORDER)
	public synchronized boolean isContentSyncEnabled() {

		// The default comes from the build config instead of Config, so builds without sync
		// default to disabled.
		return getBooleanValue("enable_content_sync",
				AppSettings.getInstance().getBuildConfig().SYNC_ENABLED);
	}

	/**
	 * Is demo reset enabled
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "enable_demo_reset", order = 1)
	public synchronized boolean isDemoResetEnabled() {
		
		if (mTempResetEnabled) {
			return true;
		}
		else {
			return getBooleanValue("enable_demo_reset",
					Config.instance(mContext).ENABLE_DEMO_RESET);
		}

	}

	/**
	 * Is demo reset in DEX mode enabled
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "enable_demo_reset_dexmode", order = 1)
	public synchronized boolean isDexDemoResetEnabled() {

		if (mTempResetEnabled) {
			return true;
		}
		else {
			return getBooleanValue("enable_demo_reset_dexmode",
					Config.instance(mContext).ENABLE_DEMO_RESET_DEXMODE);
		}

	}

	/**
	 * Get HeadPhone allow state
	 * 
	 * @return True or false
	 */
	public boolean isHeadphoneAllowed() {
		return getBooleanValue("allow_headphone", Config.instance(mContext).ALLOW_HEADPHONE);
	}

	/**
	 * Is Night Mode enabled
	 * 
	 * @return
	 */
	public boolean isNightModeEnabled() {

		// The build-config switch takes precedence: when it is off, the stored setting and the
		// Config default are both ignored.
		if (AppSettings.buildConfig().NIGHTMODE_ENABLED) {
			return getBooleanValue("night_mode_enabled", Config.instance(mContext).NIGHTMODE_ENABLED);
		}

		return false;
	}

	/**
	 * Is system alert window permission granted.
	 * 
	 * @return True or false.
	 */
	public boolean isSystemAlertWindowPermissionGranted() {
		return getBooleanValue("grant_system_alert_window_permission",
				Config.instance(mContext).GRANT_SYSTEM_ALERT_WINDOW_PERMISSION);
	}
	
	/**
	 * is Wifi restore enabled
	 */
	public boolean isWiFiRestoreEnabled(){
		return getBooleanValue("enable_wifi_restore", Config.instance(mContext).ENABLE_WIFI_RESTORE);
	}

	/**
	 * Is write settings permission granted.
	 * 
	 * @return True or false.
	 */
	public boolean isWriteSettingsPermissionGranted() {
		return getBooleanValue("grant_write_settings_permission",
				Config.instance(mContext).GRANT_WRITE_SETTINGS_PERMISSION);
	}

	/**
	 * Should the VR package be launched.
	 * 
	 * @return
	 */
	public boolean launchVRPkg() {
		return getBooleanValue("launch_vr_pkg", Config.instance(mContext).LAUNCH_VR_PKG);
	}

	/**
	 * Proximity timeout value
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "proximity_timeout", order = 12, min = 10)
	public Integer proximityTimeout() {
		return getIntegerValue("proximity_timeout",
				Config.instance(mContext).PROXIMITY_TIMEOUT_VALUE);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "remove_enrolled_faces", order = 94)
	public boolean removeEnrolledFaces() {
		return getBooleanValue("remove_enrolled_faces",
				Config.instance(mContext).REMOVE_ENROLLED_FACES);
	}

	/*
	 * Reset 
	 */
	/**
	 * Should we remove any enrolled fingerprints
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "remove_enrolled_fingerprints", order = 92)
	public boolean removeEnrolledFingerprints() {
		return getBooleanValue("remove_enrolled_fingerprints",
				Config.instance(mContext).REMOVE_ENROLLED_FINGERPRINTS);
	}

	/**
	 * Should we remove any enrolled irises
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "remove_enrolled_irises", order = 93)
	public boolean removeEnrolledIrises() {
		return getBooleanValue("remove_enrolled_irises",
				Config.instance(mContext).REMOVE_ENROLLED_IRISES);
	}

	/*
	 * Home Screen category
	 */
	/**
	 * Should we reset default launcher.
	 * 
	 * @return boolean
	 */
	@ConfigAnnotations(category = HOMESCREEN_CATEGORY, key = "reset_default_launcher", order = 36)
	public boolean resetDefaultLauncher() {
		return getBooleanValue("reset_default_launcher",
				Config.instance(mContext).RESET_DEFAULT_LAUNCHER);
	}

	@ConfigAnnotations(category = HOMESCREEN_CATEGORY, key = "reset_default_theme", enabled = true, order = 36)
	public boolean resetDefaultTheme() {
		return getBooleanValue("reset_default_theme",
				Config.instance(mContext).RESET_DEFAULT_THEME);

	}

	/**
	 * Restrict turning on airplane mode.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "restrict_airplanemode_turnon", enabled = false, order = 68)
	public boolean restrictAirplaneMode() {
		return getBooleanValue("restrict_airplanemode_turnon",
				Config.instance(mContext).RESTRICT_AIRPLANEMODE_TURNON);
	}

	/**
	 * Screen off timeout value
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "screen_timeout", order = 10, min = 15)
	public Integer screenTimeout() {
		return getIntegerValue("screen_timeout",
				Config.instance(mContext).SCREEN_OFF_TIMEOUT_VALUE);
	}

	/**
	 * Should we favor 5ghz over 2.4ghz. Also, we remove setting when false
	 * 
	 * @return
	 */
	public boolean setForce5GhzWifi(boolean enable) {
		RMSettings settings = RMSettings.getInstance(mContext);

		// Disabling removes the key instead of storing false, so later reads fall back to the
		// Config default.
		if (enable == false) {

			// turn it off!
			return settings.clearSetting("force_5ghz_wifi");

		}

		return settings.setSetting("force_5ghz_wifi", enable);
	}

	/**
	 * Update or override the retail demo name to launch
	 */
	public void setRetailDemoPackageName(String pkgName) {

		RMSettings settings = RMSettings.getInstance(mContext);

		// A null package name clears the override, and getRetailDemoPackageName then returns the
		// Config default again.
		if (pkgName != null) {

			settings.setSetting("demo_loop_package_name", pkgName);

		} else {

			// remove setting
			settings.clearSetting("demo_loop_package_name");

		}

	}

	// enable mobile data
	public boolean setUseMobileData(boolean useMobileData) {
		return RMSettings.getInstance(mContext).setSetting("use_mobile_data", useMobileData);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "show_edge_screen_on_home_lockscreen", order = 91)
	public boolean showEdgeScreenOnHomeLockScreen() {
		return getBooleanValue("show_edge_screen_on_home_lockscreen",
				Config.instance(mContext).SHOW_EDGE_SCREEN_ON_HOME_LOCKSCREEN);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "show_notification", order = 101)
	public boolean showNotification() {
		return getBooleanValue("show_notification", Config.instance(mContext).SHOW_NOTIFICATION);
	}

	/**
	 * Shows information to user via toast and logs
	 * 
	 * @param information
	 */
	public void showToast(String information) {
		// Toast.makeText must run on a thread with a Looper, so callers of showToast, including
		// DemoResetNow, need to be on such a thread.
		Toast.makeText(mContext, information, Toast.LENGTH_SHORT).show();
		Log.w(LOG_TAG, information);
	}

	/**
	 * Whether the demo app itself supports DEX mode or normal mode
	 */

	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "demoapp_supports_dex_mode", order = 77)
	public boolean supportsDexMode() {
		return getBooleanValue("demoapp_supports_dex_mode",
				Config.instance(mContext).DEMOAPP_SUPPORTS_DEXMODE);
	}

	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "demoapp_supports_normal_mode", order = 77)
	public boolean supportsNormalMode() {
		return getBooleanValue("demoapp_supports_normal_mode",
				Config.instance(mContext).DEMOAPP_SUPPORTS_NORMALMODE);
	}

	/**
	 * Is use automatic date and time allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "use_automatic_date_time", order = 61)
	public boolean useAutomaticDateTime() {
		return getBooleanValue("use_automatic_date_time",
				Config.instance(mContext).USE_AUTOMATIC_DATE_TIME);
	}

	/**
	 * Is use automatic timezone allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = ALLOW_DISALLOW_CATEGORY, key = "use_automatic_timezone", order = 62)
	public boolean useAutomaticTimeZone() {
		return getBooleanValue("use_automatic_timezone",
				Config.instance(mContext).USE_AUTOMATIC_TIMEZONE);
	}

	/**
	 * Are we turning off phone at specific battery level
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_conditional_poweroff", order = 102)
	public boolean useConditionalPowerOff() {
		return getBooleanValue("use_conditional_poweroff",
				Config.instance(mContext).USE_CONDITIONAL_POWEROFF);
	}

	/**
	 * Use current wallpaper.
	 * 
	 * @return True or false.
	 */
	public boolean useCurrentWallpaper() {
		return Config.instance(mContext).USE_CURRENT_WALLPAPER;
	}

	/**
	 * Should we delete all apks
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_delete_apks", order = 4)
	public boolean useDeleteAPKS() {
		return getBooleanValue("use_delete_apks", Config.instance(mContext).USE_DELETE_APKS);
	}

	/**
	 * Should we delete media files
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_delete_media_files", order = 7)
	public boolean useDeleteMediaFiles() {
		return getBooleanValue("use_delete_media_files",
				Config.instance(mContext).USE_DELETE_MEDIA_FILES);
	}

	/**
	 * Should we disable factory reset
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_disable_factory_reset", order = 6, enabled = false)
	public boolean useDisableFactoryReset() {
		return getBooleanValue("use_disable_factory_reset",
				Config.instance(mContext).USE_DISABLE_FACTORY_RESET);
	}

	/**
	 * Should we use power off restriction
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_power_off_restriction", order = 5, enabled = false)
	public boolean usePowerOffRetriction() {
		return getBooleanValue("use_power_off_restriction",
				Config.instance(mContext).USE_POWER_OFF_RESTRICTION);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_accessibility", order = 84)
	public boolean useResetAccessibility() {
		return getBooleanValue("use_reset_accessibility",
				Config.instance(mContext).USE_RESET_ACCESSIBILITY);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_airplanemode", order = 88)
	public boolean useResetAirplaneMode() {
		return getBooleanValue("use_reset_airplanemode",
				Config.instance(mContext).USE_RESET_AIRPLANEMODE);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_default_messaging", order = 86)
	public boolean useResetDefaultMessaging() {
		return getBooleanValue("use_reset_default_messaging",
				Config.instance(mContext).USE_RESET_DEFAULT_MESSAGING);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_edgebar", order = 89)
	public boolean useResetEdgeBar() {
		return getBooleanValue("use_reset_edgebar", Config.instance(mContext).USE_RESET_EDGEBAR);
	}

	/**
	 * Should we reset home screen.
	 * 
	 * @return boolean
	 */
	@ConfigAnnotations(category = HOMESCREEN_CATEGORY, key = "use_reset_home_screen", order = 35)
	public boolean useResetHomescreen() {
		return getBooleanValue("use_reset_home_screen",
				Config.instance(mContext).USE_RESET_HOME_SCREEN);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_one_handed_operation", order = 82)
	public boolean useResetOneHandedOperation() {
		return getBooleanValue("use_reset_one_handed_operation",
				Config.instance(mContext).USE_RESET_ONE_HANDED_OPERATION);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_power_saving_mode", order = 87)
	public boolean useResetPowerSavingMode() {
		return getBooleanValue("use_reset_power_saving_mode",
				Config.instance(mContext).USE_RESET_POWER_SAVING_MODE);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_private_mode", order = 83)
	public boolean useResetPrivateMode() {
		return getBooleanValue("use_reset_private_mode",
				Config.instance(mContext).USE_RESET_PRIVATE_MODE);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_spen", order = 90)
	public boolean useResetSPen() {
		return getBooleanValue("use_reset_spen", Config.instance(mContext).USE_RESET_SPEN);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_screen_lock", order = 81)
	public boolean useResetScreenLock() {
		return getBooleanValue("use_reset_screen_lock",
				Config.instance(mContext).USE_RESET_SCREEN_LOCK);
	}

	/**
	 * Should we reset screen resolution
	 * 
	 * @return
	 */

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_screen_resolution", order = 95)
	public boolean useResetScreenResolution() {
		return getBooleanValue("use_reset_screen_resolution",
				Config.instance(mContext).USE_RESET_SCREEN_RESOLUTION);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_screen_zoom", order = 97)
	public boolean useResetScreenZoom() {
		return getBooleanValue("use_reset_screen_zoom",
				Config.instance(mContext).USE_RESET_SCREEN_ZOOM);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, enabled = false, key = "use_reset_timezone_and_format", order = 80)
	public boolean useResetTimezoneAndFormat() {
		return getBooleanValue("use_reset_timezone_and_format",
				Config.instance(mContext).USE_RESET_TIMEZONE_AND_FORMAT);
	}

	@ConfigAnnotations(category = RESET_CATEGORY, key = "use_reset_touchwiz_home", order = 85)
	public boolean useResetTouchwizHome() {
		return getBooleanValue("use_reset_touchwiz_home",
				Config.instance(mContext).USE_RESET_TOUCHWIZ_HOME);
	}

	/**
	 * Is use set brightness allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = BRIGHTNESS_CATEGORY, key = "use_set_brightness", order = 26)
	public boolean useSetBrightness() {
		return getBooleanValue("use_set_brightness", Config.instance(mContext).USE_SET_BRIGHTNESS);
	}

	/**
	 * Is set browser homepage allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = BROWSER_CATEGORY, key = "use_set_browser_homepage", order = 30)
	public boolean useSetBrowserHomepage() {
		return getBooleanValue("use_set_browser_homepage",
				Config.instance(mContext).USE_SET_BROWSER_HOMEPAGE);
	}

	/**
	 * Use set device name.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "set_device_name", order = 48)
	public boolean useSetDeviceName() {
		return getBooleanValue("set_device_name", Config.instance(mContext).USE_SET_DEVICE_NAME);
	}

	/**
	 * Is to set shortcuts on the homescreen.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = HOMESCREEN_CATEGORY, key = "use_set_shortcuts_on_homescreen", order = 36)
	public boolean useSetShortcutsOnHomescreen() {
		return getBooleanValue("use_set_shortcuts_on_homescreen",
				Config.instance(mContext).USE_SET_SHORTCUTS_ON_HOMESCREEN);
	}

	/**
	 * Adjust volume or not.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = VOLUME_CATEGORY, key = "use_set_volume", order = 20)
	public boolean useSetVolume() {
		return getBooleanValue("use_set_volume", Config.instance(mContext).USE_SET_VOLUME);
	}

	/**
	 * Should we use store mode
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_storemode", order = 6)
	public boolean useStoreMode() {
		return getBooleanValue("use_storemode", Config.instance(mContext).USE_STOREMODE);
	}

	/**
	 * Is use turn on all gesture allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_all_gesture", order = 46)
	public boolean useTurnOnAllGestures() {
		return getBooleanValue("use_turn_on_all_gesture",
				Config.instance(mContext).USE_TURN_ON_ALL_GESTURE);
	}

	/**
	 * Should we turn on GPS.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_gps", order = 42, enabled = false)
	public boolean useTurnOnGPS() {
		return getBooleanValue("use_turn_on_gps", Config.instance(mContext).USE_TURN_ON_GPS);
	}

	/**
	 * Is use turn on motion activation allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_motion_activation", order = 45)
	public boolean useTurnOnMotionActivation() {
		return getBooleanValue("use_turn_on_motion_activation",
				Config.instance(mContext).USE_TURN_ON_MOTION_ACTIVATION);
	}

	/**
	 * Is use turn on s beam allowed.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_sbeam", order = 43)
	public boolean useTurnOnSBeam() {
		return getBooleanValue("use_turn_on_sbeam", Config.instance(mContext).USE_TURN_ON_SBEAM);
	}

	/**
	 * Use turn on screen rotation.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_screen_rotation", order = 40)
	public boolean useTurnOnScreenRotation() {
		return getBooleanValue("use_turn_on_screen_rotation",
				Config.instance(mContext).USE_TURN_ON_SCREEN_ROTATION);
	}

	/**
	 * Should we turn on SmartStay.
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_smartstay", order = 44)
	public boolean useTurnOnSmartstay() {
		return getBooleanValue("use_turn_on_smartstay",
				Config.instance(mContext).USE_TURN_ON_SMARTSTAY);
	}

	/**
	 * is it allowed to turn on sync
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_sync", order = 47)
	public boolean useTurnOnSync() {
		return getBooleanValue("use_turn_on_sync", Config.instance(mContext).USE_TURN_ON_SYNC);
	}

	/**
	 * Should we turn on Wifi
	 * 
	 * @return
	 */
	@ConfigAnnotations(category = TURN_ONOFF_CATEGORY, key = "use_turn_on_wifi", order = 41, enabled = false)
	public boolean useTurnOnWifi() {
		return getBooleanValue("use_turn_on_wifi", Config.instance(mContext).USE_TURN_ON_WIFI);
	}

	/**
	 * Use wipe all recent task.
	 * 
	 * @return True or false.
	 */
	@ConfigAnnotations(category = DEMORESET_CATEGORY, key = "use_wipe_all_recent_task", order = 8)
	public boolean useWipeAllRecentTask() {
		return getBooleanValue("use_wipe_all_recent_task",
				Config.instance(mContext).USE_WIPE_ALL_RECENT_TASK);
	}
}
