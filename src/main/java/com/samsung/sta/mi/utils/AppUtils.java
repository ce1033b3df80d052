/*
 * Queries PackageManager for sets of package names: all installed, non-system, launchable system
 * apps, and those of APK files in the assets folder. Three static fields cache the results of the
 * parameterless getters on first call and are never cleared, so packages installed or removed
 * later in the process are not reflected. isSystemApp is the shared filter, and canLaunch narrows
 * system apps to those with a launcher entry.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.sta.mi.StaPath;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
	private static final String LOG_TAG = "AppUtils";

	/**
	 * Lazily filled caches; null means not yet computed.
	 */
	static private Set<String> PREINSTALLED_APPS = null;
	static private Set<String> SYSTEM_APPS = null;
	static private Set<String> NON_SYSTEM_APPS = null;

	/**
	 * Launchable only when the package has a launch intent and that intent carries
	 * CATEGORY_LAUNCHER.
	 */
	public static boolean canLaunch(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		boolean launchable = true;

		if (intent == null || !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
			launchable = false;
			Log.d(LOG_TAG, "Package cannot launch by itself : " + packageName);
		} else {
			Log.d(LOG_TAG, packageName + " can be launched with intent : " + intent.toString());
		}

		return launchable;
	}

	/**
	 * Parses each file in the assets folder as an APK archive and collects its package name; files
	 * that yield no package info or throw are skipped, and a missing or unlistable folder gives an
	 * empty set.
	 */
	public static Set<String> getDependentApks(Context context) {
		final Set<String> dependentApks = new HashSet<String>();		
		final File assetsFolder = new File(StaPath.DEFAULT_ASSETS_PATH);

		if (assetsFolder.exists()) {
			final PackageManager pm = context.getPackageManager();
			final File[] files = assetsFolder.listFiles();
			if (files != null) {
				for (File apk : files) {
					try {
						final String fullPathApk = apk.getAbsolutePath();
						final PackageInfo packageInfo = pm.getPackageArchiveInfo(fullPathApk, 0);

						if (packageInfo != null && packageInfo.packageName != null) {
							dependentApks.add(packageInfo.packageName);
						}
					} catch (Exception e) {
						Log.w(LOG_TAG, "Exception: " + e);
					}
				}
			}
			return dependentApks;
		} else {
			return dependentApks;
		}
	}

	/**
	 * With includeSystem false, packages that isSystemApp flags as system or updated-system are
	 * left out; with true, every installed package is returned.
	 */
	public static Set<String> getInstalledApps(Context context, boolean includeSystem) {
		final Set<String> packageNames = new HashSet<String>();
		final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo app : installedApps) {
			if (!includeSystem) {
				if (!isSystemApp(app)) {

					packageNames.add(app.packageName);

				}
			} else {
				packageNames.add(app.packageName);
			}
		}
		return packageNames;
	}

	public static Set<String> getNonSystemPackages(Context context) {
		if (NON_SYSTEM_APPS == null) {
			NON_SYSTEM_APPS = getInstalledApps(context, false);
		}
		return NON_SYSTEM_APPS;
	}

	/**
	 * Cached with includeSystem true, so this set holds all installed packages, system or not.
	 */
	public static Set<String> getPreInstalledPackages(Context context) {
		if (PREINSTALLED_APPS == null) {
			PREINSTALLED_APPS = getInstalledApps(context, true);
		}
		return PREINSTALLED_APPS;
	}

	/**
	 * Cached variant that keeps only the system apps canLaunch accepts.
	 */
	public static Set<String> getSystemApps(Context context) {
		if (SYSTEM_APPS == null) {
			SYSTEM_APPS = getSystemApps(context, false);
		}
		return SYSTEM_APPS;
	}

	public static Set<String> getSystemApps(Context context, boolean includeNoLaunchable) {
		final Set<String> packageNames = new HashSet<String>();
		final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo app : installedApps) {
			if (isSystemApp(app)) {
				// includeNoLaunchable true skips the launcher check and keeps every system app.
				if (includeNoLaunchable || canLaunch(context, app.packageName)) {
					packageNames.add(app.packageName);
				}
			}
		}

		return packageNames;
	}

	/**
	 * True when FLAG_SYSTEM (value 1) or FLAG_UPDATED_SYSTEM_APP (value 128) is set; comparing
	 * each masked result with the flag's own value equals a non-zero test. Logs the hex flags of
	 * each app checked.
	 */
	public static boolean isSystemApp(ApplicationInfo appInfo) {
		Log.i(LOG_TAG, String.format("%s - flags(%x)", appInfo.packageName, appInfo.flags));
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 128) {
			return true;
		} else {
			return false;
		}
	}
}
