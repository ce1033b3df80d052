/*
 * Static checks that report whether the device is in the state a demo setup expects, each
 * returning a boolean, plus two helpers that read integer and long system settings and give -1
 * when a setting is absent. The checks draw on different sources: package install times, media
 * store queries over images, video and audio, the running task list, private shared preferences,
 * system settings for motion features, and EdmPolicyUtils for admin, factory reset, power off and
 * Wi-Fi policy. Apart from the constant media URI list, no state is shared between calls, so the
 * checks can run in any order.
 */
package com.samsung.sta.mi.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.samsung.sta.mi.Constants;
import com.samsung.sta.mi.helper.ApkxVersions;
import com.samsung.sta.mi.model.AppBackupInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ComplianceUtils {

	private static final String LOG_TAG = "ComplianceUtils";
    /**
     * Both media scans walk these collections in this order, so a URI added here is checked by
     * each of them.
     */
    private final static Uri[] mediaUriSet =  {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}; // Add here for other storage types
	
	/**
	 * Gives the package's first install time in epoch milliseconds, or 0 when the package is not
	 * found, so a missing package compares as the earliest possible install.
	 */
	private static long getInstallTime(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			return pi.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return 0L;
    }
	
	/**
	 * A missing setting yields -1, whose bits are all set; the bitwise checks further down rely on
	 * this.
	 */
	public static int getSystemSettingInt(Context context, String name) {
		int retVal;
		try {
			retVal = Settings.System.getInt(context.getContentResolver(), name);
		} catch (Settings.SettingNotFoundException e) {
			retVal = -1;
		}
		return retVal;
	}
	
	/**
	 * Same rule as the int reader: -1 means the setting does not exist.
	 */
	public static long getSystemSettingLong(Context context, String name) {
		long retVal;
		try {
			retVal = Settings.System.getLong(context.getContentResolver(), name);
		} catch (Settings.SettingNotFoundException e) {
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * Fails on the first key from ApkInfoStore that EdmPolicyUtils reports as not installed;
	 * passes when every key is installed, when the set is empty and when it is null.
	 */
	public static boolean isDemoAppsAdded(Context context) {
        Log.d(LOG_TAG, "isDemoAppsAdded");
		Set<String> apps = ApkInfoStore.getInstance(context).getAllKeys();
		if(apps != null) {
			Iterator<String> iterator = apps.iterator();
			while(iterator.hasNext()) {
				String app = iterator.next();
                Log.d(LOG_TAG, "app : " + app);
				if(!EdmPolicyUtils.isApplicationInstalled(context, app)) {
					return false;
				}
			}
			return true;
		}
        Log.e(LOG_TAG, "No installed apps found");
		return true;
	}
	
	public static boolean isDemoShortcutsAdded() {
        return true;
	}
	
	/**
	 * Queries each media collection and takes the file name from every row's DATA column; each
	 * name is logged.
	 */
	public static boolean isDemoContentAdded(Context context) {
        Log.d(LOG_TAG, "isDemoContentAdded");
        List<String> installedContent = new ArrayList<String>();
        ContentResolver resolver = context.getContentResolver();
        for(Uri uri : mediaUriSet)
        {
	        Cursor contentCursor = resolver.query(uri, null, null, null, null);
	        if(contentCursor != null) {
		        int columnIndex = contentCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		        while (contentCursor.moveToNext()) {
		        	String file_path = contentCursor.getString(columnIndex);
		        	// Keeps the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg";
		        	// with no slash, lastIndexOf gives -1, the start becomes 0 and the whole path
		        	// is kept.
		        	String file_name = file_path.substring(file_path.lastIndexOf("/")+1, file_path.length());
		        	installedContent.add(file_name);
		            Log.d(LOG_TAG, "media file:" + file_name);
		        }
		        contentCursor.close(); //release the cursor
	        }
        }
        return true;
	}
	
	/**
	 * Passes only when APP_PARAMS and its demo package name are both set and the top activity of
	 * the most recent task belongs to that package.
	 */
	public static boolean isDemoLoopRunning(Context context) {
		if(Constants.APP_PARAMS != null) {
			String demoPkgName = Constants.APP_PARAMS.getDemoPkgName();
			if(demoPkgName != null) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			    // Asks for one task and reads index 0; an empty list returns false
			    // instead.
			    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			    if(taskInfo.isEmpty()) {
			    	return false;
			    }
			    // Only the package of the top activity is compared, so any activity of the demo
			    // package in front counts.
			    String packageName = taskInfo.get(0).topActivity.getPackageName();
				if(packageName.equals(demoPkgName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the allowed package list from optimal_app.xml in the sta folder under the app's files
	 * directory, then fails if any installed package missing from that list was first installed
	 * after this app. A missing file passes.
	 */
	public static boolean isNonDemoAppsRemoved(Context context) {
        Log.d(LOG_TAG, "isNonDemoAppsRemoved");
		File file = new File(context.getFileStreamPath("sta"), "optimal_app.xml");
		if(file.exists()) {
	        Serializer serializer = new Persister();
			AppBackupInfo prefAppsInfo;
			try {
				// An unreadable or malformed XML file is treated as a pass rather than a failure.
				prefAppsInfo = serializer.read(AppBackupInfo.class, file);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
	        List<String> appicatons = prefAppsInfo.getAppications();
	        // This app's own first install time is the reference; a package installed at the same
	        // millisecond or earlier is ignored. With startTime 1000, an unlisted package
	        // installed at 1500 returns false, one installed at 900 does not.
	        long startTime = getInstallTime(context.getApplicationContext().getPackageName(), context);
	        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
	        for(PackageInfo app : packages) {
	        	// Each installed package costs one more package manager lookup here.
	        	long installTime = getInstallTime(app.packageName, context);
                Log.d(LOG_TAG, "installTime : " + installTime);
                Log.d(LOG_TAG, "startTime : " + startTime);
	        	if(!appicatons.contains(app.packageName) && installTime > startTime) {
	        		return false;
	        	}
	        }
		}
		return true;
	}
	
	public static boolean isNonDemoShortcutsRemoved() {
        return true;
	}
	
	/**
	 * Runs the same media scan as isDemoContentAdded but passes only when no files remain after
	 * two named ringtone files are dropped; the two listed device models pass without scanning.
	 */
	public static boolean isNonDemoContentRemoved(Context context) {
        Log.d(LOG_TAG, "isNonDemoContentRemoved");
		String deviceModel = DeviceUtils.getDeviceModel();
		if (deviceModel.equals("GT-I9505X") || deviceModel.equals("SM-N9005")) {
			return true;
		}
		
        List<String> installedContent = new ArrayList<String>();
        ContentResolver resolver = context.getContentResolver();
        for(Uri uri : mediaUriSet)
        {
	        Cursor contentCursor = resolver.query(uri, null, null, null, null);
	        if(contentCursor != null) {
		        int columnIndex = contentCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		        while (contentCursor.moveToNext()) {
		        	String file_path = contentCursor.getString(columnIndex);
		        	String file_name = file_path.substring(file_path.lastIndexOf("/")+1, file_path.length());
		        	installedContent.add(file_name);
		        }
		        contentCursor.close(); //release the cursor
	        }
        }
        // List.remove(Object) drops only the first match, so a second copy of either name stays in
        // the list and makes the check fail.
        installedContent.remove("hangout_ringtone.m4a");
        installedContent.remove("hangout_dingtone.m4a");
        
        // The per-file listing is logged only when Log.canLog(4) allows it.
        if (Log.canLog(4)) {
        	Log.d(LOG_TAG, "Installed content after filtering");
        	for (String temp : installedContent) {
        		Log.d(LOG_TAG, temp);
        	}
        }
        
        // Any remaining media file, in any of the three collections, fails the check.
        if(installedContent.size() > 0)
        	return false;
        else
        	return true;
	}
	
	public static boolean isDeviceAdmin(Context context) {
		return EdmPolicyUtils.isAdminActive(context);
	}
	
	/**
	 * Reads the stored expansion versions from the private content_info preferences; missing keys
	 * default to 0. Passes only when the main version equals ApkxVersions.MAIN and the patch
	 * version is 0.
	 */
	public static boolean isExpansionDownloaded(Context context) {
        SharedPreferences contentPref = context.getSharedPreferences("content_info", context.MODE_PRIVATE);
        
        int main = contentPref.getInt("apkxVersion", 0);
        int patch = contentPref.getInt("apkxPatchVersion", 0);
        
        if(main == ApkxVersions.MAIN && patch == 0)
        	return true;
        else
        	return false;
	}
	
	public static boolean isNFCOn(Context context) {
        return true;
	}
	
	/**
	 * Reads twelve motion, palm and air gesture settings and passes when their bitwise AND is
	 * nonzero.
	 */
	public static boolean isGesturesOn(Context context) {
		int zooming = getSystemSettingInt(context, "motion_zooming");
		int panBrowser = getSystemSettingInt(context, "motion_pan_to_browse_image");
		int pickUp = getSystemSettingInt(context, "motion_pick_up");
		int pickUpCallOut = getSystemSettingInt(context, "motion_pick_up_to_call_out");
		int overturn = getSystemSettingInt(context, "motion_overturn");
		int palmSwipe = getSystemSettingInt(context, "surface_palm_swipe");
		int palmTouch = getSystemSettingInt(context, "surface_palm_touch");
		int airGlance = getSystemSettingInt(context, "air_motion_glance_view");
		int motionScroll = getSystemSettingInt(context, "air_motion_scroll");
		int motionItemMove = getSystemSettingInt(context, "air_motion_item_move");
		int motionCall = getSystemSettingInt(context, "air_motion_call_accept");
		int airTurn = getSystemSettingInt(context, "air_motion_turn");

		if(Log.canLog(4)) {
			Log.d(LOG_TAG, "zooming : " + zooming);
			Log.d(LOG_TAG, "panBrowser : " + panBrowser);
			Log.d(LOG_TAG, "pickUp : " + pickUp);
			Log.d(LOG_TAG, "pickUpCallOut : " + pickUpCallOut);
			Log.d(LOG_TAG, "overturn : " + overturn);
			Log.d(LOG_TAG, "palmSwipe : " + palmSwipe);
			Log.d(LOG_TAG, "palmTouch : " + palmTouch);
			Log.d(LOG_TAG, "airGlance : " + airGlance);
			Log.d(LOG_TAG, "motionScroll : " + motionScroll);
			Log.d(LOG_TAG, "motionItemMove : " + motionItemMove);
			Log.d(LOG_TAG, "motionCall : " + motionCall);
			Log.d(LOG_TAG, "airTurn : " + airTurn);
		}
		
		// The AND is bitwise: values 1 and 2 give 0 and fail although both are nonzero. A missing
		// setting reads as -1, with all bits set, so it leaves the result unchanged; if all twelve
		// are missing, the result is -1 and the check passes.
		if((zooming & panBrowser & pickUp & pickUpCallOut &
		overturn & palmSwipe & palmTouch & airGlance & motionScroll & 
		motionItemMove & motionCall & airTurn) != 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Same bitwise rule as isGesturesOn, applied to four engine switches; a missing switch (-1)
	 * does not make it fail.
	 */
	public static boolean isMotionOn(Context context) {
		int motionEngine = getSystemSettingInt(context, "motion_engine");
		int masterMotion = getSystemSettingInt(context, "master_motion");
		int surfaceMotionEngine = getSystemSettingInt(context, "surface_motion_engine");
		int airMotionEngine = getSystemSettingInt(context, "air_motion_engine");
		
		if((motionEngine & masterMotion & surfaceMotionEngine & airMotionEngine) != 0)
			return true;
		else
			return false;
	}
	
	public static boolean isMaxBrightness(Context context) {
		return true;
	}
	
	public static boolean isMaxVolume(Context context) {
        return true;
	}
	
	public static boolean isProximityNotCovered(Context context) {
        return true;
	}
	
	/**
	 * Passes when EdmPolicyUtils reports that factory reset is not allowed.
	 */
	public static boolean isFactoryResetDisabled(Context context) {
		return !EdmPolicyUtils.isFactoryResetAllowed(context);
	}

    public static boolean isPasswordMatched(Context context) {
        return true;
}

	/**
	 * Passes when EdmPolicyUtils reports that power off is not allowed.
	 */
	public static boolean isPowerOffDisabled(Context context) {
		return !EdmPolicyUtils.isPowerOffAllowed(context);
	}
	
	public static boolean isSmartStayOn(Context context) {
        return true;
	}
	
	public static boolean isSBeamOn(Context context) {
        return true;
	}
	
	public static boolean isSyncOn(Context context) {
        return true;
	}
	
	public static boolean isScreenLockDisabled(Context context){
        return true;
	}
	
	/**
	 * Looks for the file sta/ssid under the app's files directory. A missing or zero-length file
	 * passes; otherwise the result is whether EdmPolicyUtils reports an active Wi-Fi SSID
	 * restriction.
	 */
	public static boolean isWifiRestrictionsOn(Context context) {
        Log.d(LOG_TAG, "isWifiRestrictionsOn");
		File ssidFile = new File(context.getFilesDir().getAbsolutePath()+ File.separator + "sta"  + File.separator + "ssid");
        if(ssidFile.exists()){
        	boolean ssidEmpty = false;
        	// File.length() gives 0 for an empty file, so an empty SSID file needs no policy
        	// check.
        	if(ssidFile.length() <= 0)
        		ssidEmpty = true;
        	if(ssidEmpty)
        		return true;
        	else
        		return EdmPolicyUtils.isWifiSsidRestrictionActive(context) ? true : false;
        }
        else
        	return true;
	}
}
