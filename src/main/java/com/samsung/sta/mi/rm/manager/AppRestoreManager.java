/*
 * Brings installed apps back to a baseline when the device is restored. initManager and onRestore
 * both apply the app policy: they uninstall the build-configured and Config-listed apps, disable
 * the build-configured and ConfigManager apps, then enable the apps Config lists. onRestore first
 * clears download history and files, optionally uninstalls non-system packages, and wipes the data
 * of must-wipe packages and of every launcher-visible package not excluded. It then reapplies the
 * policy, optionally resets the edge screen, and re-enables system apps the user disabled.
 * onBackup only hands off to AppsManager.handlePreInstalledApps.
 */
package com.samsung.sta.mi.rm.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.apps.AppsManager;
import com.samsung.sta.mi.rm.config.ConfigManager;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.utils.AppUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class AppRestoreManager implements RestoreManager{

	private static final String LOG_TAG = "AppRestoreManager";
	private Context ctxt;

	public AppRestoreManager(Context ctxt) {
		this.ctxt = ctxt;
	}

	private void clearDownloadHistory() {
		try{
			ContentResolver contentResolver = ctxt.getContentResolver();
			// Removes download records from the downloads provider except those whose notification
			// package is the Play Store, so store downloads keep their history.
			contentResolver.delete(
					Uri.parse("content://downloads/all_downloads"),
					"notificationpackage != 'com.android.vending'", null);
			// Delete the stored files also
			// return all files or folders in /sdcard/Download/
			File[] files = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).listFiles(
									new FilenameFilter() {

										@Override
										public boolean accept(File dir, String filename) {
											return (!filename
													.equalsIgnoreCase("RetailContent.main") && !filename
													.equalsIgnoreCase("RetailContent.patch"));
										}

									});
			// listFiles returns null when the directory is missing or cannot be read.
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory() == false) {
						file.delete();
					} else {
						FileUtils.deleteDirectory(file.getAbsolutePath());
					}
				}
			} else {
				com.samsung.sta.mi.rm.utils.Log.e(LOG_TAG, "can not found Download directory");
			}
		}catch(Exception e){
			com.samsung.sta.mi.rm.utils.Log.e(LOG_TAG, "clearDownloadHistory is fail! - " + e);
		}
		
	}
	private void deletePackage(String packageName) {
		EdmPolicyUtils.uninstallApp(ctxt, packageName);
	}

	private void verifyProhibitedAppState() {
		com.samsung.sta.mi.rm.utils.Log.d(LOG_TAG, "verifyProhibitedAppState:  - ");

		BuildConfig config = AppSettings.getInstance().getBuildConfig();
		// The build-time list is uninstalled first, then the runtime Config list when it is
		// present.
		List<String> apps = Arrays.asList(config.UNINSTALL_APPS);

		EdmPolicyUtils.uninstallApps(ctxt, apps);
		apps = Config.instance(ctxt).getAppstoRemove();
		
		if(apps != null){
			EdmPolicyUtils.uninstallApps(ctxt, apps);
		}
		
		// Enabling runs after both disable steps, so a package in the Config enable list ends up
		// enabled even if a disable list also names it.
		EdmPolicyUtils.disableApps(ctxt, config.DISABLE_APPS);
		ConfigManager.getInstance(ctxt).disableConfigApps();
		apps = Config.instance(ctxt).getAppstoEnable();
		
		if(apps != null){
			EdmPolicyUtils.enableApps(ctxt, apps);
		}
	}

	@Override
	public void deinitManager() {
	}

	@Override
	public void initManager() {
		verifyProhibitedAppState();
	}

	@SuppressWarnings("unused")
	@Override
	public void onBackup() throws Exception {
		AppsManager.handlePreInstalledApps(ctxt);
	}

	@Override
	public void onRestore() throws Exception {
		PackageManager pm = ctxt.getPackageManager();

		final Set<String> excludedPkgs = AppsManager.getPreventWipeApps(ctxt);
		final Set<String> includeForcefullyPkgs = AppsManager.getMustWipeApps(ctxt);
		
		clearDownloadHistory();
		
		ConfigSettings configSettings = ConfigSettings.instance(ctxt);
		// Only non-system packages outside the prevent-wipe set are uninstalled; system apps are
		// never removed here.
		if(configSettings.useDeleteAPKS()){
			// Uninstall apks
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			for (PackageInfo pkgInfo : packages) {
				if (!AppUtils.isSystemApp(pkgInfo.applicationInfo) && !excludedPkgs.contains(pkgInfo.packageName)) {
					deletePackage(pkgInfo.packageName);
				}
			}
		}

		// Must-wipe packages are wiped without checking the prevent-wipe set, so they are wiped
		// even when both sets contain them.
		for(String pkgName : includeForcefullyPkgs){
			com.samsung.sta.mi.rm.utils.Log.d(LOG_TAG, "wiping application data (must wipe) : " + pkgName);
			EdmPolicyUtils.wipeApplicationData(ctxt, pkgName);
		}

		// Launcher activities decide which apps get their data wiped, so a package with no
		// launcher activity keeps its data unless it is on the must-wipe list.
		final Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> activitiesList = pm.queryIntentActivities(main,
				0);

		
		// Clear data for a app currently installed 
		for (ResolveInfo info : activitiesList) {
			com.samsung.sta.mi.rm.utils.Log.d(LOG_TAG, "Package Name - " + info.activityInfo.packageName);

			// Must-wipe packages are skipped because they were wiped above; a package with several
			// launcher activities matches once per activity.
			if (!excludedPkgs.contains(info.activityInfo.packageName) && !includeForcefullyPkgs.contains(info.activityInfo.packageName)) {
				com.samsung.sta.mi.rm.utils.Log.d(LOG_TAG, "wiping application data  : " + info.activityInfo.packageName);
				EdmPolicyUtils.wipeApplicationData(ctxt, info.activityInfo.packageName);
			}

		}

		// Reapplied after the wipes so that the uninstall, disable and enable lists hold at the
		// end of the restore.
		verifyProhibitedAppState();
		
		if(ConfigSettings.instance(ctxt).useResetEdgeBar()){
			RetailModePolicyUtil.resetEdgeScreen(ctxt);
			RetailModePolicyUtil.updateEdgeScreen(ctxt, true);
		}

		// Make sure all the system apps are enabled
		final android.content.pm.PackageManager packageManager = ctxt.getPackageManager();
		final Set<String> systemApps = AppUtils.getSystemApps(ctxt, true);
		
		if(systemApps != null){
			for(String app : systemApps){
				final int state = packageManager.getApplicationEnabledSetting(app);
				// Only the user-disabled state counts here; a system app in the plain disabled
				// state is left as it is.
				if(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){
					// getApplicationInfo throws NameNotFoundException for an unknown package, and
					// that exception leaves onRestore; the null check guards only the log, not the
					// enabling.
					final ApplicationInfo appInfo = packageManager.getApplicationInfo(app, 0);
					if(appInfo != null)
						com.samsung.sta.mi.rm.utils.Log.d(LOG_TAG, String.format("%s [%s] was disabled by user; Enabling it now", appInfo.name, app));
					EdmPolicyUtils.setApplicationEnabledSetting(ctxt, app, true);
				}
			}
		}

	}

}
