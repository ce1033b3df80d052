package com.samsung.sta.mi.rm.apps;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.AppUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * App lists for the demo reset and the settings screens: the store apps (installed, non-system,
 * not this app), the apps present at backup, and the prevent-wipe, must-wipe and
 * prevent-force-stop sets built from the build, the config and the device policy.
 */
public class AppsManager {
	private static final String LOG_TAG = "AppsManager";
	private static final String SETTING_PREINSTALLED_APPS = "non-systemapps";

	/**
	 * Store apps, or every installed app when showSystem is set, each with whether force stop is
	 * blocked for it.
	 */
	public static Map<String, Boolean> getPreventForcestopStoreApps(Context context, boolean showSystem) {
		final Set<String> apps = showSystem ? AppUtils.getInstalledApps(context, true) : getStoreAppList(context);
		// This app is never listed, even with showSystem.
		apps.remove(context.getPackageName());
		final List<String> blocked = EdmPolicyUtils.getPreventForcestopStoreApps(context);
		// TreeMap keeps the result sorted by package name.
		final Map<String, Boolean> result = new TreeMap<String, Boolean>();
		for (String pkg : apps) {
			// A null policy list means no app is blocked.
			result.put(pkg, blocked != null && blocked.contains(pkg));
		}
		return result;
	}

	/**
	 * Store apps, each with whether its uninstallation is blocked.
	 */
	public static Map<String, Boolean> getPreventUninstallStoreApps(Context context) {
		final Map<String, Boolean> result = new TreeMap<String, Boolean>();
		for (String pkg : getStoreAppList(context)) {
			result.put(pkg, !EdmPolicyUtils.getApplicationUninstallationEnabled(context, pkg));
		}
		return result;
	}

	public static Set<String> getStoreAppList(Context context) {
		final Set<String> apps = AppUtils.getInstalledApps(context, false);
		apps.remove(context.getPackageName());
		return apps;
	}

	/**
	 * Records the non-system apps installed at the first backup; the record stays until LibraryApp
	 * clears it on an upgrade.
	 */
	public static void handlePreInstalledApps(Context context) {
		final RMSettings settings = RMSettings.getInstance(context);
		if (!settings.hasSetting(SETTING_PREINSTALLED_APPS)) {
			final Set<String> apps = AppUtils.getInstalledApps(context, false);
			Log.d(LOG_TAG, "pre-installed apps - " + apps);
			// Stored comma-joined. Package names cannot contain commas, so getPreInstalledApps can
			// split the value back.
			settings.setSetting(SETTING_PREINSTALLED_APPS, TextUtils.join(",", apps));
		}
	}

	private static Set<String> getPreInstalledApps(Context context) {
		final Set<String> apps = new HashSet<String>();
		final String value = RMSettings.getInstance(context).getSetting(SETTING_PREINSTALLED_APPS);
		// Skipped when empty, because "".split(",") would add one empty name to the set.
		if (!TextUtils.isEmpty(value)) {
			apps.addAll(Arrays.asList(value.split(",")));
		}
		return apps;
	}

	public static Set<String> getPreventWipeApps(Context context) {
		final BuildConfig buildConfig = AppSettings.buildConfig();
		final Set<String> apps = new HashSet<String>(Arrays.asList(Constants.PREVENT_WIPE_APPS));
		apps.addAll(Arrays.asList(buildConfig.PREVENT_WIPE_APPS));
		addAll(apps, Config.instance(context).getPreventWipeApps());
		// This app, the apps present at the first backup, and the configured retail demo package
		// are always protected from wiping.
		apps.add(context.getPackageName());
		apps.addAll(getPreInstalledApps(context));
		final String demoApp = ConfigSettings.instance(context).getRetailDemoPackageName();
		if (!TextUtils.isEmpty(demoApp)) {
			apps.add(demoApp);
		}
		return apps;
	}

	public static Set<String> getMustWipeApps(Context context) {
		final Set<String> apps = new HashSet<String>();
		// Only the config contributes; with no list, the set is empty.
		addAll(apps, Config.instance(context).getMustWipeApps());
		return apps;
	}

	public static Set<String> getPreventForceStopApps(Context context) {
		final Set<String> apps = new HashSet<String>(Arrays.asList(AppSettings.buildConfig().PREVENT_FORCE_STOP));
		addAll(apps, Config.instance(context).getPreventForceStopApps());
		return apps;
	}

	/**
	 * Config lists may be null and then add nothing.
	 */
	private static void addAll(Set<String> set, Collection<String> items) {
		if (items != null) {
			set.addAll(items);
		}
	}
}
