/*
 * Exposes store and device details, plus a few device-control actions, to other apps over a Binder
 * interface. Every call first runs checkCallingPermission, which requires the named Android
 * permission and then requires each package running in the caller's process to appear in the OBB
 * install list. Lookups that need this app's own privileges run between clearCallingIdentity and
 * restoreCallingIdentity, so the caller's identity comes back even if the call throws. isReady
 * reports the status last stored by ExperienceValidator, and sendData maps numeric action codes to
 * device policy calls.
 */
package com.samsung.sta.mi.rm.experience;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.sta.mi.model.InstallInfoFromObb;
import com.samsung.sta.mi.retailagent.experience.IDataShare;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.AnalyticsUtils;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataShareBinder extends IDataShare.Stub {

	private static final String LOG_TAG = "DataShareBinder";

	private Context mContext;

	DataShareBinder(Context context) {
		mContext = context;
	}

	/**
	 * Throws SecurityException unless two checks pass in order: first the caller holds the
	 * permission, then its process is checked package by package. If the pid lookup finds no
	 * packages, isAllowed stays false and the call is refused. A single unlisted package among
	 * several also refuses the call, because the loop breaks on the first miss.
	 */
	private void checkCallingPermission(String permission) throws SecurityException {
		int callinguid = Binder.getCallingUid();
		int callingpid = Binder.getCallingPid();

		boolean isPermissionGranted = (mContext.checkCallingPermission(permission) == PackageManager.PERMISSION_GRANTED);
		String callingpkg = mContext.getPackageManager().getNameForUid(callinguid);
		Log.d(LOG_TAG, String.format("checkCallingPermission for %s[%d]", callingpkg, callinguid));
		if (!isPermissionGranted) {
			throw new SecurityException(permission + " not granted to " + callingpkg);
		}
		boolean isAllowed = false;
		List<String> callingPackages = getPackageNamesByPid(callingpid);
		Set<String> installedApps = getInstalledApps();
		// every package sharing the calling process must have been installed by Bootstrap
		for (String callingPkg : callingPackages) {
			if (installedApps.contains(callingPkg)) {
				isAllowed = true;
			} else {
				Log.i(LOG_TAG, callingPkg + " is not installed by Bootstrap (not allowed)");
				isAllowed = false;
				break;
			}
		}
		if (!isAllowed) {
			throw new SecurityException(callinguid + " is not allowed to use API");
		}
		Log.i(LOG_TAG, callingpkg + " is installed by Bootstrap (allowed)");
	}

	private void checkStoreInfoPermission() throws SecurityException {
		checkCallingPermission("com.samsung.sea.retailagent.permission.STORE_INFO");
	}
	
	/**
	 * Copies the OBB install list into a set for quick lookups. A null list gives an empty set,
	 * which refuses every caller.
	 */
	private Set<String> getInstalledApps() {
		Set<String> set = new HashSet<String>();
		List<String> apps = InstallInfoFromObb.getInstalledApps(mContext);
		if (apps != null) {
			for (String app : apps) {
				set.add(app);
			}
		}
		return set;
	}

	/**
	 * Identity is cleared so that the running-process query is made as this app rather than as the
	 * caller. Each entry is cut at the first colon, so "a.b:svc" becomes "a.b". If the query
	 * fails, the method returns whatever it had collected, which may be an empty list.
	 */
	private List<String> getPackageNamesByPid(int pid) {
		long id = Binder.clearCallingIdentity();
		List<String> packageNames = new ArrayList<String>();
		try {
			ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo procInfo : manager.getRunningAppProcesses()) {
				try {
					if (procInfo.pid == pid) {
						String packageList[] = procInfo.pkgList;
						if (packageList != null) {
							for (String p : packageList) {
								packageNames.add(p.split(":")[0]);
							}
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception: " + ex.getMessage());
		} finally {
			Binder.restoreCallingIdentity(id);
		}
		Log.i(LOG_TAG, "Packages sharing pid: "  + pid + " are " + packageNames.toString());
		return packageNames;
	}

	private List<String> getPackageNamesByUid(int uid) {
		long id = Binder.clearCallingIdentity();
		List<String> packageNames = new ArrayList<String>();
		try {
			PackageManager pm = mContext.getPackageManager();
			String packages[] = pm.getPackagesForUid(uid);
			if (packages != null) {
				for(String p : packages) {
					packageNames.add(p);
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception: " + ex.getMessage());
		} finally {
			Binder.restoreCallingIdentity(id);
		}
		return packageNames;
	}

	@Override
	public String getChannelName() throws RemoteException {
		checkStoreInfoPermission();
		return RMSettings.getChannelCode(mContext);
	}

	@Override
	public String getDeviceId() throws RemoteException {
		checkStoreInfoPermission();
		return DeviceUtils.getDeviceID(mContext);
	}

	@Override
	public String getShopperId() throws RemoteException {
		checkStoreInfoPermission();
		return AnalyticsUtils.shopperID(mContext);
	}

	@Override
	public String getStoreId() throws RemoteException {
		checkStoreInfoPermission();
		return RMSettings.getStoreId(mContext);
	}

	@Override
	public String getSubChannelName() throws RemoteException {
		checkStoreInfoPermission();
		return RMSettings.getSubChannelCode(mContext);
	}
	
	@Override
	public String getTopPackage() throws RemoteException {
		checkStoreInfoPermission();
		// Identity is cleared so that the foreground-package lookup uses this app's permissions
		// rather than the caller's.
		long id = Binder.clearCallingIdentity();
		try {
			return StaUtils.getTopPackage(mContext);
		} finally {
			Binder.restoreCallingIdentity(id);
		}
	}

	@Override
	public boolean isReady() throws RemoteException {
		checkStoreInfoPermission();
		// Gives the result of the latest ExperienceValidator.validate call in this process, or
		// false if none has run.
		Log.i(LOG_TAG, "isReady - " + ExperienceValidator.LAST_VALIDATION_STATUS);
		return ExperienceValidator.LAST_VALIDATION_STATUS;
	}

	@Override
	public boolean sendData(int what, Bundle data) throws RemoteException {
		// Needs a different permission from the read-only getters but goes through the same
		// install-list check.
		checkCallingPermission("com.samsung.sea.retailagent.permission.SEND_DATA");
		long id = Binder.clearCallingIdentity();
		try {
			switch (what) {
			case 1:
				// Code 1 toggles the home key. A missing "enable" extra defaults to true, which
				// re-enables it.
				boolean enable = data.getBoolean("enable", true);
				Log.i(LOG_TAG, "DataShare.ACTION_HOMEKEY - " + enable);
				EdmPolicyUtils.enableHomeKey(mContext, enable);
				break;
			case 2:
				// Code 2 stops the named app and skips a missing "pkg". Unknown codes do nothing.
				String pkg = data.getString("pkg");
				Log.i(LOG_TAG, "DataShare.ACTION_STOP_APP - " + pkg);
				if (pkg != null) {
					EdmPolicyUtils.stopApplication(mContext, pkg);
				}
				break;
			default:
				break;
			}
		} finally {
			Binder.restoreCallingIdentity(id);
		}
		// Returns false for every code, whether or not an action ran.
		return false;
	}
}
