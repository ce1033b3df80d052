/*
 * Android application startup and one-time migration for the retail agent. onCreate loads the log
 * level, checks the device clock against a fixed timestamp, registers the device-admin component
 * with AppSettings and EdmPolicyUtils, and installs itself as Constants.APP_PARAMS. It then runs
 * onUpgrade with the package's versionName, and in debug builds deletes stored report files.
 * onUpgrade and initializeLauncher both persist values in RMSettings, so later starts reuse what
 * earlier starts decided.
 */
package com.samsung.sta.mi.rm;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.IAppParams;
import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.rm.tool.ChannelInfo;
import com.samsung.sta.mi.rm.tool.PayloadInfo;
import com.samsung.sta.mi.rm.tool.RegionInfo;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LibraryApp
		extends LibraryAppBase implements IAppParams {
	
	private static final String LOG_TAG = "LibraryApp";

	// constructor
	public LibraryApp(){
		Log.d(LOG_TAG, "Constructor");
	}
	
	/**
	 * Runs on every start. Work after the version check runs only when the stored "appVer" differs
	 * from the installed versionName, for example stored "1.0" and installed "1.1".
	 */
	private void onUpgrade(String appVer) {
		RMSettings settings = RMSettings.getInstance(this);
		// This default is placed before the version check, so it is also applied on starts where
		// the version has not changed.
		if(!settings.hasSetting("auto_adjust_color"))
			settings.setSetting("auto_adjust_color", true);
		
		String currAppVer = settings.getSetting("appVer");
		// A null stored version, as on a fresh install, falls through and is treated as an
		// upgrade.
		if(currAppVer != null && currAppVer.equals(appVer)) {
			return; // already up-to-date
		}
		
		// The new version is stored before the channel checks. If no channel is set yet, the
		// region and subchannel defaults below are skipped until the next version change.
		settings.setSetting("appVer", appVer);
		
		// clear 'non-systemapps' setting on app-upgrade
		settings.clearSetting("non-systemapps");
		
		// only update region/channel values once a channel has been set up
		if(!settings.hasSetting("channel") ||
			!settings.hasSetting("channel_pwd_cookie")) {
			return;
		}
		
		// update region value
		RegionInfo[] regions = PayloadInfo.getInstance().regions;
		// A missing or empty region payload stops the migration here. "appVer" and the cleared
		// setting have already been written.
		if(regions == null || regions.length == 0) {
			return; // nothing to update
		}
		
		if(!settings.hasSetting("region")) {
			// Only fills a missing region and never overwrites a chosen one.
			settings.setSetting("region", regions[0].regionCode); // pick first one
		}
		
		
		String channel = settings.getChannelCode();
		// Apostrophes are stripped and the cleaned code is saved back, so "ab'c" becomes "abc"
		// both here and in storage.
		if(channel.contains("'")) {
			// remove invalid characters
			channel = channel.replaceAll("'", "");
			settings.setSetting("channel", channel);
		}		
		// update subchannel value
		ChannelInfo cInfo = regions[0].get(channel);
		// The channel is looked up only in the first payload region. An unknown channel or an
		// empty subchannel list leaves "subchannel" unset.
		if(cInfo == null || cInfo.subChannels == null || cInfo.subChannels.length <= 0) {
			return; // nothing to update
		}
		
		if(!settings.hasSetting("subchannel")) {
			settings.setSetting("subchannel", cInfo.subChannels[0].subchannelCode);
		}
	}
	
	/**
	 * If the device clock is earlier than the fixed epoch-millisecond constant, the clock is moved
	 * forward to that instant. The current wall-clock time is also recorded once as
	 * "install-build-datetime".
	 */
	private void setTime() {
		Calendar c = Calendar.getInstance();
		Calendar deviceTime = Calendar.getInstance();
		String format = SimpleDateFormat.getInstance().format(deviceTime.getTime());
		com.samsung.sta.mi.utils.Log.i(LOG_TAG, "current device time: " + format);
		
		try {
			Date buildDate = new Date(1507602329439L);
			format = SimpleDateFormat.getInstance().format(buildDate);
			com.samsung.sta.mi.utils.Log.i(LOG_TAG, "APK buildDate time: " + format);
			c.setTime(buildDate);
			
			// A negative compareTo means the device time is strictly before the constant, so an
			// equal or later clock is left alone.
			if(deviceTime.compareTo(c) < 0) {
				com.samsung.sta.mi.utils.Log.i(LOG_TAG, "Device time is before the build time of the APK");
				// Calendar.MONTH is zero-based in Java (January is 0) and is passed on unchanged.
				EdmPolicyUtils.setDateTime(getApplicationContext(),
							(int)c.get(Calendar.DATE),
							(int)c.get(Calendar.MONTH),
							(int)c.get(Calendar.YEAR),
							(int)c.get(Calendar.HOUR_OF_DAY),
							(int)c.get(Calendar.MINUTE)	,
							(int)c.get(Calendar.SECOND));
			}
			
			// if not already done, set the installation build time
			if(!RMSettings.hasSetting(this, "install-build-datetime")) {
				// Written only on the first start that reaches this point; later starts keep the
				// first recorded value.
				RMSettings settings = RMSettings.getInstance(this);
				settings.setSetting("install-build-datetime",
						System.currentTimeMillis());
			}			
		}
		catch (Exception e) {
			// Any exception, including one from setDateTime, skips the remaining steps, so
			// "install-build-datetime" is not recorded on that start.
			com.samsung.sta.mi.rm.utils.Log.i(LOG_TAG, "Exception: " + e.toString());
		}
	}
	
	@Override
	public String getDemoPkgName() {
		return StaUtils.getRetailDemoPackageName(this);
	}
	
	/**
	 * Prefers the launcher component stored in settings. Without one, it uses the base default and
	 * then stores the Constants launcher package and class, so later starts follow the stored
	 * branch.
	 */
	@Override
	protected void initializeLauncher() {
		ComponentName defaultLauncher = null;
		RMSettings settings = RMSettings.getInstance(this);
		String launcherComponentStr = settings.getSetting("default_launcher_component");
		if(launcherComponentStr != null) {
			// unflattenFromString returns null for a malformed string, which sends control to the
			// default branch and overwrites the stored value.
			defaultLauncher = ComponentName.unflattenFromString(launcherComponentStr);
		}
		
		if(defaultLauncher != null) {
			super.initializeLauncher(defaultLauncher.getPackageName(), 
					defaultLauncher.getClassName());
		}
		else {
			super.initializeLauncher();
			// The short flattened form is what unflattenFromString parses on the next start.
			launcherComponentStr = new ComponentName(
					Constants.getLauncherPackage(), Constants.getLauncherClass())
					.flattenToShortString();
			settings.setSetting("default_launcher_component", 
					launcherComponentStr);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		/* 
		 * load log level
		 */
		com.samsung.sta.mi.rm.utils.Log.loadLogLevel(this);
		// This runs before EdmPolicyUtils.initialize below.
		setTime();					// make sure time is set right
		ComponentName admin = new ComponentName(this, EnterpriseDeviceAdminReceiver.class);
		// The same admin component is given to AppSettings and to EdmPolicyUtils, so both refer to
		// one receiver.
		AppSettings.getInstance().setAdminComponent(admin);
		EdmPolicyUtils.initialize(this, admin);		// initializing the EdmPolicyUtils
		
		// setup app specific parameters		
		Constants.APP_PARAMS = this;
		StaUtils.enableDemoReset(this);
		
		// The stored value is replaced by versionName. If the package lookup throws, onUpgrade is
		// skipped for this start.
		String appVer = RMSettings.getInstance(this).getSetting("appVer");
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVer = pInfo.versionName;
			onUpgrade(appVer);
		}
		catch(PackageManager.NameNotFoundException nfe) {			
		}
		
		if(com.samsung.sta.mi.rm.utils.Log.DEBUG) {
			// remove any report files stored on sdcard
			String path = FileUtils.getStringFromPrefs(this, "report_path");
			// If no report path is stored, /sdcard/reports is created and saved, but only when it
			// exists as a directory afterwards. mkdir returns false for an existing directory,
			// which is why isDirectory is checked instead.
			if(path == null || path.isEmpty()) {
				File file = new File("/sdcard/reports");
				file.mkdir();
				if(file.isDirectory()) {
					FileUtils.putStringInPrefs(this, "report_path", "/sdcard/reports");
				}
			}
			// Reads the path again from prefs, so the value just written is the one passed to
			// delete.
			FileUtils.delete(FileUtils.getStringFromPrefs(this, "report_path"), true);
		}
	}
}
