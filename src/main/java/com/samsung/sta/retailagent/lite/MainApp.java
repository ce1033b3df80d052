/*
 * Application class that configures the shared library before the library's own startup runs.
 * onCreate calls setLibrarySettings first. That method builds the library's BuildConfig from this
 * app's build constants and its system-app status, then stores it, the content flag and the
 * device-admin receiver in the AppSettings singleton and sets logging. Only then does it call the
 * superclass onCreate, so these settings are in place when LibraryApp starts.
 */
package com.samsung.sta.retailagent.lite;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.widget.Toast;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.rm.LibraryApp;
import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.rm.utils.Log;

public class MainApp extends LibraryApp{

	public MainApp(){
		super();
		// Set in the constructor so logging follows the build flag before onCreate runs.
		Log.DEBUG = BuildConfig.DEBUG;
	}
	
	private boolean isSystemApp() {
		ApplicationInfo ai = this
				.getApplicationInfo();
		// FLAG_SYSTEM is bit value 1, so the comparison with 1 is a plain bit test; an updated
		// system app also counts as a system app.
		return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1
				|| (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
	}
	
	private boolean isUpdatedSystemApp() {
		ApplicationInfo ai = this
				.getApplicationInfo();
		return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
	}
	
	private void setLibrarySettings() {
		
		boolean isSystem = isSystemApp();
		boolean isUpdatedSystem = isUpdatedSystemApp();
		com.samsung.sta.mi.BuildConfig flavorConfig = new com.samsung.sta.mi.BuildConfig(this, BuildConfig.LOG_TAG_PREFIX,
				isSystem, isUpdatedSystem,
				false, 
				BuildConfig.useDPM, BuildConfig.syncEnabled, BuildConfig.demoResetEnabled,
				BuildConfig.nightModeEnabled, BuildConfig.CMS_SERVER_URL,
				false, BuildConfig.DEVICE_TYPE);

		// configure AppSettings
		AppSettings appSettings = AppSettings.getInstance();
		appSettings.setBuildConfig(flavorConfig);
		appSettings.setHasContent(true); 
		appSettings.setAdminComponent(new ComponentName(this,
				EnterpriseDeviceAdminReceiver.class));
		// Must follow setBuildConfig, because the debuggable flag is read from the configuration
		// just built; loadLogLevel then needs this context.
		Log.DEBUGGABLE = flavorConfig.DEBUGGABLE;
		Log.loadLogLevel(this);
		
	}

	@Override
	public void appMessage(Message msg) {
		// Shows a toast for every message, then hands the message on to the library's handling.
		Toast.makeText(this, "Message recieved in MainApp", Toast.LENGTH_LONG).show();
		super.appMessage(msg);
	}
		
	@Override
	public void onCreate() {
		setLibrarySettings();
		super.onCreate();		
	}

}
