/*
 * Routes device-policy operations through one lazily created IDeviceManager, picked once per
 * process between the Android device-policy backend and the SEA MDM backend. Most methods fetch
 * that shared manager with getDM and forward their arguments, sometimes first overriding the
 * requested value from build-config flags, as for developer mode, factory reset, power off, auto
 * power on and store mode. Some methods also use PackageManager and ActivityManager directly to
 * read APK archives, find packages that share a UID, launch apps and stop running tasks.
 * initialize attaches an admin ComponentName to the same cached instance that every other method
 * reuses, and getDM, initialize and reinit synchronize on the class around it.
 */
package com.samsung.sta.mi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.dm.AccountInfo;
import com.samsung.sta.mi.dm.IDeviceManager;
import com.samsung.sta.mi.dpm.AndroidDeviceManager;
import com.samsung.sta.mi.mdm.SEADeviceManager;
import com.samsung.sta.mi.proxy.KernelProxy;
import com.samsung.sta.mi.store.IDBStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DmPolicyUtils {

	private static final String LOG_TAG = "DmPolicyUtils";

	/**
	 * Cached backend, created on the first getDM call and never cleared in this class, so the
	 * choice between backends holds for the life of the process.
	 */
	private static IDeviceManager dm = null;

	/*
	 * An activity is required to activate administrator rights
	 */
	public static boolean activateAdmin(Context context, Activity activity) {
		// The manager's activation result is returned unchanged, so false means the backend
		// reported that activation did not take place.
		return getDM(context).activate(activity);
	}

	public static void addWebBookmarkBitmap(Context context, String title, String uri) {
		// The manager takes the URI before the title, so the two arguments are passed in the
		// reverse of this method's order.
		getDM(context).addWebBookmarkBitmap(uri, title);
	}

	public static void allowAirCommandMode(Context context, boolean enable) {
		getDM(context).allowAirCommandMode(enable);
	}

	public static void allowAirViewMode(Context context, boolean enable) {
		getDM(context).allowAirViewMode(enable);
	}

	public static void allowDeveloperMode(Context context, boolean enable) {
		// Developer mode can be turned off only when DEVMODE_ENABLED is set and the build is not
		// debuggable; in every other case enable is forced to true. For example,
		// DEVMODE_ENABLED=true with DEBUGGABLE=true still sends true.
		if (!AppSettings.buildConfig().DEVMODE_ENABLED || AppSettings.buildConfig().DEBUGGABLE) {
			enable = true;
		}
		getDM(context).allowDeveloperMode(enable);
	}

	public static void allowFactoryReset(Context context, boolean enable) {
		// When FACTORYRESET_ENABLED is false, reset is always allowed. When it is true, the
		// caller's value is kept unless KernelProxy reports a jig connection, which forces true.
		if (AppSettings.buildConfig().FACTORYRESET_ENABLED) {
			boolean isJigConnection = KernelProxy.isJigConnection(context);
			if (isJigConnection)
				enable = true;
		}
		else
			enable = true;
		getDM(context).allowFactoryReset(enable);
	}

	public static void allowHeadphone(Context context, boolean enable) {
		getDM(context).allowHeadphone(enable);
	}

	public static void allowMultiUser(final Context context, final boolean allow) {
		getDM(context).allowMultiUser(allow);
	}

	public static boolean allowMultiWindowMode(Context context, boolean enable) {
		return getDM(context).allowMultiWindowMode(enable);
	}

	public static boolean allowPowerOff(Context context, boolean enable) {
		// Without POWEROFF_ENABLED the power key can never be blocked, because enable becomes true
		// before the manager sees it.
		if (!AppSettings.buildConfig().POWEROFF_ENABLED) {
			enable = true;
		}
		return getDM(context).allowPowerOff(enable);
	}

	public static void allowSVoice(Context context, boolean enable) {
		getDM(context).allowSVoice(enable);
	}

	public static void allowShareList(Context context, boolean enable) {
		getDM(context).allowShareList(enable);
	}

	public static void allowSmartClipMode(Context context, boolean enable) {
		getDM(context).allowSmartClipMode(enable);
	}

	public static void applyAllowSsid(Context context, List<String> ssidAllowed) {
		getDM(context).applyAllowSsid(ssidAllowed);
	}

	public static boolean canRequestForRuntimePermission(Context context, String pkg_name, String permission_name) {
		return getDM(context).canRequestForRuntimePermission(pkg_name, permission_name);
	}

	public static void clearAccountBlocking(Context context, String accountType) {
		getDM(context).clearAccountBlocking(accountType);
	}

	public static void clearDisableAppUpdateList(Context context) {
		getDM(context).clearDisableAppUpdateList();
	}

	public static boolean deactivateAdmin(Context context) {
		return getDM(context).deactivate();
	}

	public static void denyPermission(Context context, String permission) {
		// Passes state 2, which differs from the 1 sent by grantPermission and the 0 sent by
		// revokePermission; the manager gives the value its meaning.
		grantOrRevokePermission(context, permission, 2);
	}

	public static void disableApp(Context context, String packageName) {
		// true here means disable; enableApp sends false to the same manager call.
		getDM(context).disableApp(packageName, true);
	}

	public static void disableApps(Context context, List<String> list) {
		// A null list makes the for-each throw NullPointerException; otherwise each package is
		// disabled in turn through disableApp.
		for (String packageName : list) {
			disableApp(context, packageName);
		}
	}

	public static void disableApps(Context context, String[] packageNames) {
		for (String packageName : packageNames) {
			disableApp(context, packageName);
		}
	}

	public static void disableComponent(Context context, String packageNameAndClass, boolean disable) {
		try {
			// unflattenFromString expects the "package/class" form and returns null when there is
			// no slash. Any exception is only logged, so one bad entry does not stop a
			// disableComponents loop.
			ComponentName component = ComponentName.unflattenFromString(packageNameAndClass);
			getDM(context).disableComponent(component, disable);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}
	}

	public static void disableComponents(Context context, List<String> packageNameAndClass, boolean disable) {
		// A null list is a no-op here, and each entry goes through disableComponent, which
		// contains its own exceptions.
		if (packageNameAndClass != null) {
			for (String item : packageNameAndClass) {
				disableComponent(context, item, disable);
			}
		}
	}

	public static void disableUninstallation(Context context, String packageName) {
		getDM(context).disableUninstallation(packageName, true);
	}

	public static void enableAirplaneMode(Context context, boolean enable) {
		getDM(context).enableAirplaneMode(enable);
	}

	public static void enableApp(Context context, String packageName) {
		// Enabling is expressed as disableApp with false, so the manager keeps one entry point for
		// both directions.
		getDM(context).disableApp(packageName, false);
	}

	public static void enableApp(Context context, String packageName, boolean isPreload) {
		// The disable flag is the inverse of isPreload: a preloaded app (true) gets disable=false
		// and stays enabled, while a non-preloaded one (false) gets disable=true and is disabled.
		getDM(context).disableApp(packageName, !isPreload);
	}

	public static void enableApps(Context context, List<String> list) {
		for (String packageName : list) {
			enableApp(context, packageName);
		}
	}

	public static void enableApps(Context context, String[] packageNames) {
		for (String packageName : packageNames) {
			enableApp(context, packageName);
		}
	}

	public static void enableHomeKey(Context context, boolean enable) {
		getDM(context).enableHomeKey(enable);
	}

	public static void enableRecentAppsKey(Context context, boolean enable) {
		getDM(context).enableRecentAppsKey(enable);
	}

	public static void enableStatusBar(Context context, boolean state) {
		getDM(context).enableStatusBar(state);
	}

	public static void enableStoreMode(Context context, boolean enable) {
		// On IS_LDU builds the request is dropped and the manager is not called at all.
		if (!AppSettings.buildConfig().IS_LDU) {
			getDM(context).enableStoreMode(enable);
		}
	}

	public static void enableTaskManager(Context context, boolean enableTask, boolean enableCapture) {
		getDM(context).enableTaskManager(enableTask, enableCapture);
	}

	public static void enableUninstallation(Context context, String packageName) {
		getDM(context).disableUninstallation(packageName, false);
	}

	public static List<AccountInfo> getAccountsFromRemovalBlackLists(Context context, String accoutType) {
		return getDM(context).getAccountsFromRemovalBlackLists(accoutType);
	}

	public static List<AccountInfo> getAccountsFromRemovalWhiteLists(Context context, String accountType) {
		return getDM(context).getAccountsFromRemovalWhiteLists(accountType);
	}

	public static boolean getApplicationStateEnabled(Context context, String packageName) {
		return getDM(context).isAppEnabled(packageName);
	}

	public static int getApplicationUid(Context context, String packageName) {
		return getDM(context).getApplicationUid(packageName);
	}

	public static boolean getApplicationUninstallationEnabled(Context context, String packageName) {
		return getDM(context).isAppUninstallationEnabled(packageName);
	}

	public static boolean getAutomaticTime(Context context) {
		return getDM(context).getAutomaticTime();
	}

	public synchronized static IDeviceManager getDM(Context context) {
		// Null-check and creation run under the class lock, so concurrent first calls cannot build
		// two managers.
		if (dm == null) {
			// USES_DPM forces the Android backend. Otherwise the SEA backend is used only when
			// AndroidDeviceManager.supportsMDM() is true; without MDM support the Android backend
			// is used as well.
			if (AppSettings.getInstance().getBuildConfig().USES_DPM) {
				dm = AndroidDeviceManager.getInstance(context);
			}
			else if (!AndroidDeviceManager.supportsMDM()) {
				dm = AndroidDeviceManager.getInstance(context);
			}
			else {
				dm = SEADeviceManager.getInstance(context);
			}
		}
		return dm;
	}

	public static String getDevicePlatform(Context context) {
		return getDM(context).getDevicePlatform();
	}

	public static PackageInfo getPackageInfo(Context context, String apkPath) {
		// Stays null when the archive cannot be parsed, since getPackageArchiveInfo returns null
		// then, or when any exception is thrown and logged.
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: " + e);
		}
		return packageInfo;
	}

	public static String getPackageName(Context context, String apkPath) {
		String packageName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
			// If the archive could not be parsed, packageInfo is null and the NullPointerException
			// is caught below, so the method returns null.
			packageName = packageInfo.packageName;
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: " + e);
		}
		return packageName;
	}

	public static Set<String> getPackagesSharingUid(Context context, String packageName) {
		Set<String> otherPackages = new HashSet<String>();
		PackageManager packageManager = context.getPackageManager();
		int uid;
		try {
			// PackageManager.getPackageUid(String, int) exists only from API 24, so older versions
			// ask the manager first and fall back to applicationInfo.uid when it returns -1.
			if (android.os.Build.VERSION.SDK_INT < 24) {
				uid = getApplicationUid(context, packageName);
				if (uid == -1) {
					PackageInfo pkg_info = packageManager.getPackageInfo(packageName, 0);
					uid = pkg_info.applicationInfo.uid;
					Log.i(LOG_TAG, String.format("sharedUserId: %s; uid: %d", pkg_info.sharedUserId, uid));
				}
			}
			else {
				uid = packageManager.getPackageUid(packageName, 0);
			}

			// A uid of -1 means no lookup worked and the set stays empty. Otherwise every package
			// on that UID except the queried one is collected; for a UID shared by A, B and C,
			// querying A returns {B, C}.
			if (uid > -1) {
				String[] packages = packageManager.getPackagesForUid(uid);
				if (packages != null) {
					int sz = packages.length;
					for (int i = 0; i < sz; i++) {
						String pkg = packages[i];
						if (!packageName.equals(pkg)) {
							otherPackages.add(pkg);
						}
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// An unknown package ends the lookup, and the set built so far, usually empty, is
			// still returned.
			Log.e(LOG_TAG, "NameNotFoundException: " + e.getMessage());
		}
		Log.i(LOG_TAG, "Apps with demo sharedUserId: " + otherPackages.toString());
		return otherPackages;
	}

	public static List<String> getPreventForcestopStoreApps(Context context) {
		return getDM(context).getPreventForcestopApps();
	}

	public static String getSerialNumber(Context context) {
		return getDM(context).getSerialNumber();
	}

	public static List<String> getSupportedAccountTypes(Context context) {
		return getDM(context).getSupportedAccountTypes();
	}

	public static void grantOrRevokePermission(Context context, String permission, int state) {
		getDM(context).grantOrRevokePermission(permission, state);
	}

	public static void grantOrRevokePermission(Context context, String permission, boolean grant) {
		// Maps true to state 1 and false to state 0, matching grantPermission and
		// revokePermission.
		grantOrRevokePermission(context, permission, grant ? 1 : 0);
	}

	public static void grantPermission(Context context, String permission) {
		grantOrRevokePermission(context, permission, 1);
	}

	public static void grantRuntimePermission(Context context, String package_name, String permission_name) {
		getDM(context).grantRuntimePermission(package_name, permission_name);
	}

	public static void grantRuntimePermissions(Context context, String package_name) {
		getDM(context).grantRuntimePermissions(package_name);
	}

	public static void hideApp(Context context, String packageName, boolean hide) {
		getDM(context).hideApp(packageName, hide);
	}

	public static void hideApps(Context context, List<String> packageNames, boolean hide) {
		for (String packageName : packageNames) {
			hideApp(context, packageName, hide);
		}
	}

	public static void hideApps(Context context, String[] packageNames, boolean hide) {
		for (String packageName : packageNames) {
			hideApp(context, packageName, hide);
		}
	}

	/*
	 * Initializing Device manager interface object with DPM or MDM
	 */
	public synchronized static IDeviceManager initialize(Context context, ComponentName adminName) {
		// Reuses getDM so the admin component is set on the one cached instance that all other
		// methods use; the class lock keeps this ordered against a concurrent first getDM.
		dm = getDM(context);
		dm.setAdminComponent(adminName);
		return dm;
	}

	public static String installApk(Context context, String apkPath, int flags) {
		String packageName = null;
		try {
			PackageInfo packageInfo = getPackageInfo(context, apkPath);
			// An APK that cannot be parsed or has no package name returns null and nothing is
			// installed.
			if (packageInfo == null || packageInfo.packageName == null) {
				return null;
			}
			packageName = packageInfo.packageName;

			// Check If RetailAgent Apk pushed for update.
			if (packageName.equals(context.getApplicationInfo().packageName)) {
				PackageManager pm = context.getPackageManager();
				PackageInfo myPackageInfo = pm.getPackageInfo(packageName, 0);

				if (packageInfo.versionCode <= myPackageInfo.versionCode) {
					Log.e(LOG_TAG, String.format("Apk to be updated has version lesser than the installed one - %s[%s, %d]", packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode));
				}
				else {
					boolean res = getDM(context).updateApplication(apkPath);
					if (!res) {
						Log.e(LOG_TAG, "Failed to update RetailAgent Apk");
					}
					else {
						Log.d(LOG_TAG, "RetailAgent Apk updated");
					}
				}
			}
			else {
				// Any other package is handed to the manager with the caller's flags unchanged.
				getDM(context).installApk(apkPath, flags);
			}
		}
		catch (SecurityException se) {
			Log.w(LOG_TAG, "SecurityException: ", se);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "Exception: ", e);
		}
		// The parsed package name is returned even when the update was skipped or the install
		// threw, so a non-null result does not prove the app was installed.
		return packageName;
	}

	public static boolean isAdminActive(Context context) {
		return getDM(context).isAdminActive();
	}

	public static boolean isAirCommandModeAllowed(Context context) {
		return getDM(context).isAirCommandModeAllowed();
	}

	public static boolean isAirViewModeAllowed(Context context) {
		return getDM(context).isAirViewModeAllowed();
	}

	public static boolean isAppUpdateDisabled(Context context, String packageName) {
		return getDM(context).isAppUpdateDisabled(packageName);
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		return getDM(context).isApplicationInstalled(packageName);
	}

	public static boolean isAutoPowerOn(Context context) {
		return getDM(context).isAutoPowerOn();
	}

	public static boolean isAutoPowerOnSupported(Context context) {
		return getDM(context).isAutoPowerOnSupported();
	}

	public static boolean isDeactivating(Context context) {
		return getDM(context).isDeactivating();
	}

	public static boolean isDeveloperModeAllowed(Context context) {
		return getDM(context).isDeveloperModeAllowed();
	}

	public static boolean isFactoryResetAllowed(Context context) {
		// Mirrors allowFactoryReset: when FACTORYRESET_ENABLED is false, reset counts as allowed
		// and the manager is not asked.
		if (AppSettings.buildConfig().FACTORYRESET_ENABLED) {
			return getDM(context).isFactoryResetAllowed();
		}
		return true;
	}

	public static boolean isHeadphoneEnabled(Context context) {
		return getDM(context).isHeadphoneEnabled();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		// Queries PackageManager directly, unlike isApplicationInstalled, which leaves the check
		// to the manager; NameNotFoundException is the only not-installed signal.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean isPowerOffAllowed(Context context) {
		return getDM(context).isPowerOffAllowed();
	}

	public static boolean isShareListAllowed(Context context) {
		return getDM(context).isShareListAllowed();
	}

	public static boolean isSmartClipModeAllowed(Context context) {
		return getDM(context).isSmartClipModeAllowed();
	}

	public static boolean isStoreModeEnabled(Context context) {
		return getDM(context).isStoreModeEnabled();
	}

	public static boolean isWifiSsidRestrictionActive(Context context) {
		return getDM(context).isWifiSsidRestrictionActive();
	}

	public static void powerOffDevice(Context context) {
		getDM(context).powerOffDevice();
	}

	public static void preventAccountRemoval(Context context, String[] blackList, String[] whiteList) {
		getDM(context).setAccountProtection(blackList, whiteList, true);
	}

	public static boolean preventAppUpdate(Context context, String packageName, boolean flag) {
		// Wraps the single name in a one-element list so every overload ends in the same manager
		// call.
		List<String> list = new ArrayList<String>();
		list.add(packageName);
		return preventAppUpdate(context, list, flag);
	}

	public static boolean preventAppUpdate(Context context, List<String> packageNames, boolean flag) {
		return getDM(context).disableAppUpdate(packageNames, flag);
	}

	public static boolean preventAppUpdate(Context context, String[] packagesArray, boolean flag) {
		// A null array returns false without touching the manager; otherwise the elements are
		// copied into a list in order.
		if (packagesArray != null) {
			List<String> list = new ArrayList<String>();
			for (String item : packagesArray) {
				list.add(item);
			}
			return preventAppUpdate(context, list, flag);
		}
		return false;
	}

	public static void reboot(Context context, String command) {
		getDM(context).reboot(command);
	}

	/**
	 * Holds the same class lock as getDM and initialize, so a reinit cannot interleave with the
	 * first creation of the manager.
	 */
	public synchronized static void reinit(Context context, boolean forced) {
		getDM(context).reinit(forced);
	}

	public static void removeAccountsByType(Context context, String accountType) {
		getDM(context).removeAccountsByType(accountType);
	}

	public static void removeAllUsers(Context context) {
		getDM(context).removeAllUsers();
	}

	public static void resetVPNProfile(Context context) {
		getDM(context).resetVPNProfile();
	}

	public static void revokePermission(Context context, String permission) {
		grantOrRevokePermission(context, permission, 0);
	}

	public static void revokeRuntimePermission(Context context, String pkg, String permission) {
		getDM(context).revokeRuntimePermission(pkg, permission);
	}

	public static void setAccountBlocking(Context context, String accountType, List<String> blackListedAccounts, boolean protection) {
		getDM(context).setAccountBlocking(accountType, blackListedAccounts, protection);
	}

	public static void setAccountProtection(Context context, String accountType, List<String> whiteListedAccounts, boolean protection) {
		getDM(context).setAccountProtection(accountType, whiteListedAccounts, protection);
	}

	public static void setActivity(Context context, Activity activityContext) {
		getDM(context).setActivity(activityContext);
	}

	public static boolean setAdminRemovable(Context context, boolean removable) {
		return getDM(context).setAdminRemovable(removable);
	}

	public static boolean setApplicationClearDataDisable(Context context, String packageName, boolean isPreload) {
		// A null name returns false without a manager call; isPreload is passed on as the
		// manager's flag.
		if (packageName != null) {
			List<String> list = new ArrayList<String>();
			list.add(packageName);
			Log.d(LOG_TAG, "setApplicationClearDataDisable : " + isPreload + ", " + packageName);
			return setApplicationClearDataDisable(context, list, isPreload);
		}
		return false;
	}

	public static boolean setApplicationClearDataDisable(Context context, List<String> packageNames, boolean flag) {
		return getDM(context).preventClearData(packageNames, flag);
	}

	public static void setApplicationEnabledSetting(Context context, String packageName, boolean flag) {
		getDM(context).setApplicationEnabledSetting(packageName, flag);
	}

	public static boolean setApplicationForceStopDisable(Context context, String packageName, boolean isPreload) {
		// A null name returns false; otherwise one name is wrapped in a list and passed to
		// preventForceStop with isPreload as the flag.
		if (packageName != null) {
			List<String> list = new ArrayList<String>();
			list.add(packageName);
			Log.d(LOG_TAG, "setApplicationForceStopDisable : " + isPreload + ", " + packageName);
			return setApplicationForceStopDisable(context, list, isPreload);
		}
		return false;
	}

	public static boolean setApplicationForceStopDisable(Context context, List<String> packageNames, boolean flag) {
		return getDM(context).preventForceStop(packageNames, flag);
	}

	public static boolean setAutoPowerOn(Context context, boolean enable) {
		// Same override as allowPowerOff: without POWEROFF_ENABLED, auto power on is always
		// requested as enabled.
		if (!AppSettings.buildConfig().POWEROFF_ENABLED) {
			enable = true;
		}
		return getDM(context).setAutoPowerOn(enable);
	}

	public static void setAutomaticTime(Context context, boolean flag) {
		getDM(context).setAutomaticTime(flag);
	}

	public static void setDBStore(Context context, IDBStore store) {
		getDM(context).setDBStore(store);
	}

	public static void setDateTime(Context context, int year, int month, int day, int hour, int min, int sec) {
		getDM(context).setDateTime(year, month, day, hour, min, sec);
	}

	public static boolean setDateTimeChangeEnabled(Context context, boolean flag) {
		return getDM(context).allowDateTimeChange(flag);
	}

	public static void setPreventForcestopStoreApps(Context context, List<String> pkgList) {
		// Always sets the flag to true; there is no counterpart here that clears force-stop
		// protection for these apps.
		setApplicationForceStopDisable(context, pkgList, true);
	}

	public static boolean setSystemActiveFont(Context context, String name, String path) {
		return getDM(context).setSystemActiveFont(name, path);
	}

	public static boolean setSystemActiveFontSize(Context context, float size) {
		return getDM(context).setSystemActiveFontSize(size);
	}

	public static void setTimeFormat(Context context, String flag) {
		getDM(context).setTimeFormat(flag);
	}

	public static void setWifiStateChangeAllowed(Context context, boolean enable) {
		getDM(context).setWifiStateChangeAllowed(enable);
	}

	public static void startApplication(Context context, String packageName) {
		PackageManager pkgMgr = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher activity or is
		// not installed, and both cases are logged as not installed.
		Intent intent = pkgMgr.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// FLAG_ACTIVITY_NEW_TASK lets startActivity run when the context is not an Activity,
			// as with an application or service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		else {
			Log.w(LOG_TAG, packageName + " is not installed");
		}
	}

	public static void startGPS(Context context, boolean enable) {
		getDM(context).startGPS(enable);
	}

	public static void stopApplication(Context context, String packageName) {
		getDM(context).stopApplication(packageName);
	}

	public static boolean supportsDeveloperModeAPI(Context context) {
		return getDM(context).supportsDeveloperModeAPI();
	}

	public static boolean supportsHeadphoneAPI(Context context) {
		return getDM(context).supportsHeadphoneAPI();
	}

	public static void uninstallApk(Context context, String apkPath) {
		try {
			// getPackageName returns null for an unreadable APK, so nothing is uninstalled in that
			// case.
			String packageName = getPackageName(context, apkPath);
			if (packageName != null) {
				uninstallApp(context, packageName);
			}
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "uninstallApk." + "Exception - " + e);
		}

	}

	public static boolean uninstallApp(Context context, String packageName) {
		return getDM(context).uninstallApp(packageName);
	}

	public static void uninstallApps(Context context, List<String> packageNames) {
		// Each package is uninstalled in turn and its boolean result is discarded; a null list
		// throws from the for-each.
		for (String packageName : packageNames) {
			uninstallApp(context, packageName);
		}
	}

	public static void uninstallApps(Context context, String[] packageNames) {
		for (String packageName : packageNames) {
			uninstallApp(context, packageName);
		}
	}

	public static void updateApplicationState(Context context, String packageName, boolean enable) {
		// Goes through the manager's setEnableApplication rather than disableApp, so it can act
		// differently from enableApp and disableApp.
		getDM(context).setEnableApplication(packageName, enable);
	}

	public static void updateApplicationState(Context context, String[] packageNames, boolean enable) {
		for (String packageName : packageNames) {
			updateApplicationState(context, packageName, enable);
		}
	}

	public static void wipeApplicationData(Context context, String packageName) {
		getDM(context).wipeApplicationData(packageName);
	}

	public static void wipeData(Context context) {
		getDM(context).wipeData();
	}

	public static void wipeRecentTasks(Context context, String packageName, String[] homePackages) {

		// The exclusion set always holds this app's own package, plus the home packages, the
		// target package and every package sharing the target's UID. For example, target A sharing
		// a UID with B, plus home H, gives {self, H, A, B}.
		Set<String> excludeFromRecentTasks = new HashSet<String>();

		excludeFromRecentTasks.add(context.getPackageName());

		if (homePackages != null) {
			for (String pkg : homePackages) {
				excludeFromRecentTasks.add(pkg);
			}
		}

		if (packageName != null) {
			excludeFromRecentTasks.add(packageName);

			Set<String> demoAppsWithSharedUid = getPackagesSharingUid(context, packageName);
			for (String demoApp : demoAppsWithSharedUid) {
				excludeFromRecentTasks.add(demoApp);
			}
		}
		// Recent tasks are wiped before running tasks are stopped, and both steps use the same
		// exclusion set.
		wipeRecentTasks(context, excludeFromRecentTasks);

		// Stop every running task whose top package is not excluded
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running tasks returned by the platform are checked.
		final List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(50);
		String topActivity;
		for (ActivityManager.RunningTaskInfo task : appTasks) {
			topActivity = task.topActivity.getPackageName();
			// A task is stopped only when its top activity's package is not in the exclusion set,
			// so excluded apps keep running.
			if (!excludeFromRecentTasks.contains(topActivity)) {
				Log.i(LOG_TAG, "Stop App = " + topActivity);
				DmPolicyUtils.getDM(context).stopApplication(topActivity);
			}
		}
	}

	public static void wipeRecentTasks(Context context, Set<String> excludeFromRecentTasks) {
		// Forwards a ready-made exclusion set; the three-argument overload builds that set and
		// then also stops non-excluded running tasks.
		getDM(context).wipeRecentTasks(excludeFromRecentTasks);
	}
};
