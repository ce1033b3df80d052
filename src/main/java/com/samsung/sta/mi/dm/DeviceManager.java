/*
 * Controls apps, runtime permissions, device-admin activation and account protection for a
 * device-management layer, and records what it changed in a persistent store. Many interface
 * operations here only log that they are unsupported and return a fixed default. The ones that do
 * work go through the platform PackageManager and DevicePolicyManager. Runtime permissions are
 * granted or revoked by calling a hidden PackageManager method through reflection. The admin
 * component must be set with setAdminComponent before activate, deactivate or isAdminActive do
 * anything. App and component changes write flag bits, and account protection writes account
 * lists, through the shared IDBStore.
 */
package com.samsung.sta.mi.dm;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.samsung.sea.mi.idm.library.R;
import com.samsung.sta.mi.storage.store.DBStore;
import com.samsung.sta.mi.store.IAccountInfoStore;
import com.samsung.sta.mi.store.IAppInfoStore;
import com.samsung.sta.mi.store.IDBStore;
import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Baseline implementation whose fields are protected so subclasses can reach the platform managers
 * and store; the non-final unsupported methods can be overridden, while the enable/disable checks
 * are final.
 */
public class DeviceManager implements IDeviceManager {
	
	private static final String LOG_TAG = "DeviceManager";

	/**
	 * Fetched once in the constructor; isAdminActive and deactivate query it with deviceAdmin.
	 */
	protected final DevicePolicyManager dpm;
	/**
	 * Stays null until setAdminComponent is called; while null, activate and isAdminActive return
	 * false and deactivate removes nothing.
	 */
	protected ComponentName deviceAdmin;

	/**
	 * Starts as the DBStore singleton; setDBStore can swap it, and a null argument there restores
	 * the singleton, so setDBStore never leaves it null.
	 */
	protected IDBStore dbStore;

	protected final Context mContext;
	protected final PackageManager pm;
	protected UserManager um;
	
	protected Activity mActivity;
	
	/**
	 * Filled once by init from Constants.CANNOT_DISABLE_APPS; as a set, repeated names collapse
	 * and lookups are constant time. canDisableApplication consults it on every disable path
	 * through setApplicationEnabledSetting and disableComponent.
	 */
	protected final Set<String> cannotDisableApps = new HashSet<String>();

	/**
	 * Runs from the constructor only, so later changes to the constant list are not picked up by
	 * an existing instance.
	 */
	private void init() {
		for (String app : Constants.CANNOT_DISABLE_APPS) {
			cannotDisableApps.add(app);
		}
	}

	/**
	 * Snapshot of the authenticator types registered when this object was built; authenticators
	 * installed later are not added, and a type listed twice is kept twice.
	 */
	protected final List<String> accountTypes = new ArrayList<String>();

	/**
	 * Needs mContext already assigned; a null array from getAuthenticatorTypes leaves the list
	 * empty.
	 */
	private void initAccountTypes() {
		final AccountManager am = AccountManager.get(mContext);
		final AuthenticatorDescription[] ad = am.getAuthenticatorTypes();
		if (ad != null) {
			for (AuthenticatorDescription a : ad) {
				accountTypes.add(a.type);
			}
		}
	}

	/**
	 * Only ClassNotFoundException becomes false; other errors raised while loading or initialising
	 * the class propagate to the caller.
	 */
	protected static boolean isClass(String aClass) {
		try {
			Class.forName(aClass);
			return true;
		}
		catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * mContext is assigned first because initAccountTypes reads it; deviceAdmin starts null, so
	 * admin operations stay inert until setAdminComponent.
	 */
	public DeviceManager(Context context) {
		mContext = context;
		
		dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		pm = mContext.getPackageManager();
		um = (UserManager) context.getSystemService(Context.USER_SERVICE);
		deviceAdmin = null;
		dbStore = DBStore.getInstance(context);

		init();
		initAccountTypes();
	}

	/**
	 * True when the platform class android.app.enterprise.EnterpriseDeviceManager can be loaded on
	 * this device.
	 */
	public static boolean supportsMDM() {
		return isClass("android.app.enterprise.EnterpriseDeviceManager");
	}

    @Override
	public boolean activate(Activity context) {
		// Returning true means the system add-admin screen was launched, not that the user
		// accepted; the outcome arrives in the passed Activity's onActivityResult with request
		// code 999.
		if (deviceAdmin == null || isAdminActive()) {
			return false;
		}
		Log.i(LOG_TAG, "activateAdmin() - " + deviceAdmin.flattenToShortString());
		final Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
		// The explanation shown on the system screen comes from the library's string resource.
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, mContext.getString(R.string.dpm_message));
		context.startActivityForResult(intent, 999);
		return true;
	}
    
	/**
	 * Hands the whole list to the account store for this package; whether it replaces or merges
	 * earlier entries is up to the store.
	 */
	void addEntry(final String callingPackage, final List<String> accounts) {
		dbStore.getAccountStore().setAccounts(callingPackage, accounts);
	}
	
	@Override
	public void addWebBookmarkBitmap(String url, String bitmap) {
		Log.i(LOG_TAG, "addWebBookmarkBitmap is not supported");
	}

	@Override
	public void allowAirCommandMode(boolean enable) {
		Log.i(LOG_TAG, "allowAirCommandMode is not supported");
	}

	@Override
	public void allowAirViewMode(boolean enable) {
		Log.i(LOG_TAG, "allowAirViewMode is not supported");
	}

	@Override
	public boolean allowDateTimeChange(boolean allow) {
		Log.i(LOG_TAG, "allowDateTimeChange is not supported");
		return false;
	}

	@Override
	public void allowDeveloperMode(boolean enable) {
		Log.i(LOG_TAG, "allowDeveloperMode is not supported");
	}

	@Override
	public void allowFactoryReset(boolean enable) {
		Log.i(LOG_TAG, "allowFactoryReset is not supported");
	}

	@Override
	public void allowHeadphone(boolean enable) {
		Log.i(LOG_TAG, "allowHeadphone is not supported");
	}

	@Override
	public void allowMultiUser(boolean enable) {
		Log.i(LOG_TAG, "allowMultiUser is not supported");
	}

	@Override
	public boolean allowMultiWindowMode(boolean enable) {
		Log.i(LOG_TAG, "allowMultiWindowMode is not supported");
		return false;
	}

	@Override
	public boolean allowPowerOff(boolean enable) {
		Log.i(LOG_TAG, "allowPowerOff is not supported");
		return false;
	}

	@Override
	public void allowSVoice(boolean enable) {
		Log.i(LOG_TAG, "allowSVoice is not supported");
	}

	@Override
	public void allowShareList(boolean enable) {
		Log.i(LOG_TAG, "allowShareList is not supported");
	}

	@Override
	public void allowSmartClipMode(boolean enable) {
		Log.i(LOG_TAG, "allowSmartClipMode is not supported");
	}

	@Override
	public void applyAllowSsid(List<String> ssids) {
		Log.i(LOG_TAG, "applyAllowSsid is not supported");
	}

	@Override
	public final boolean canDisableApplication(String pkg) {
		if (cannotDisableApps.contains(pkg)) {
		    StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		    StringBuilder sb = new StringBuilder();
		    if (ste!=null) {
		        for (StackTraceElement stackTraceElement : ste) {
                    sb.append(String.format("\n %s in file %s(%d)", stackTraceElement.getMethodName(), stackTraceElement.getFileName(), stackTraceElement.getLineNumber()));
                }
		    }
		    Log.d(LOG_TAG, "Attempted to disable protected app - " + sb.toString());
			return false;
		}
		return true;
	}

	@Override
	public final boolean canDisableOrEnabeApp(String pkg, boolean enable) {
		// enable false goes to the disable check, enable true to canEnableApplication; for example
		// ("p", true) is true for any p, while ("p", false) is false only when p is in
		// cannotDisableApps.
		return !enable ? canDisableApplication(pkg) : canEnableApplication(pkg);
	}

	@Override
	public final boolean canEnableApplication(String pkg) {
		return true;
	}

	@Override
	public boolean canForcestopApp(String pkg) {
		Log.i(LOG_TAG, "canForcestopApp is not supported");
		return true;
	}
	
	@Override
	public boolean canRequestForRuntimePermission(final String packageName, final String permission) {
		try {
			final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			final String[] p = pi.requestedPermissions;
			if (p != null) {
				for (String s : p) {
					if (permission.equals(s)) {
						return true;
					}
				}
			}
		} 
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "canRequestForRuntimePermission is Failure!"+e);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "canRequestForRuntimePermission is Failure!" +e);
		}
		return false;
	}

	@Override
	public void clearAccountBlocking(String pkgName) {
		Log.i(LOG_TAG, "clearAccountBlocking is not supported");
	}

	@Override
	public void clearDisableAppUpdateList() {
		Log.i(LOG_TAG, "clearDisableAppUpdateList is not supported");
	}

	@Override
	public boolean deactivate() {
		Log.i(LOG_TAG, "deactivateAdmin() - " + (deviceAdmin != null ? deviceAdmin.flattenToShortString() : null));
		try {
			if (deviceAdmin != null && dpm.isAdminActive(deviceAdmin)) {
				dpm.removeActiveAdmin(deviceAdmin);
				return true;
			}

		}
		catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}

		return false;
	}

	@Override
	public void disableApp(String pkg, boolean disable) {
		setApplicationEnabledSetting(pkg, !disable);
	}

	@Override
	public boolean disableAppUpdate(final List<String> packageNames, final boolean enable) {
		Log.i(LOG_TAG, "disableAppUpdate is not supported");
		return false;
	}

	@Override
	public void disableComponent(final ComponentName cn, final boolean disable) {
		Log.i(LOG_TAG, "disableComponent() - " + cn.flattenToShortString());
		final String pkg = cn.getPackageName();
		if (!disable) {
			if (!canEnableApplication(pkg)) {
				Log.e(LOG_TAG, pkg + " is not allowed to be enabled");
			}
			else {
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
			}
		}
		else {
			if (!canDisableApplication(pkg)) {
				Log.e(LOG_TAG, pkg + " is not allowed to be disabled");
			}
			else {
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			}
		}

		// Keyed by the short flattened component name (for example "com.a/.Main"), so it stays
		// separate from package-level flags keyed by the bare package name.
		updateAppFlag(cn.flattenToShortString(), 32, disable);
	}

	@Override
	public void disableUninstallation(final String appPackageName, final boolean disable) {
		Log.i(LOG_TAG, "disableUninstallation is not supported");
	}

	@Override
	public void enableAirplaneMode(boolean enable) {
		Log.i(LOG_TAG, "enableAirplaneMode is not supported");
	}

	@Override
	public void enableHomeKey(final boolean enable) {
		Log.i(LOG_TAG, "enableHomeKey is not supported");
	}

	@Override
	public void enableRecentAppsKey(boolean enable) {
		Log.i(LOG_TAG, "enableRecentAppsKey is not supported");
	}

	@Override
	public void enableStatusBar(boolean enable) {
		Log.i(LOG_TAG, "enableStatusBar is not supported");
	}

	@Override
	public void enableStoreMode(boolean enable) {
		Log.i(LOG_TAG, "enableStoreMode is not supported");
	}

	@Override
	public void enableTaskManager(boolean enable, boolean recentTasks) {
		Log.i(LOG_TAG, "enableTaskManager is not supported");
	}

	@Override
	public List<AccountInfo> getAccountsFromRemovalBlackLists(final String packageName) {
		final List<String> accounts = dbStore.getAccountStore().getAccounts(packageName);
		final List<AccountInfo> appAccountsInfo = new ArrayList<AccountInfo>();
		if (accounts != null) {
			appAccountsInfo.add(new AccountInfo(mContext.getPackageName(), packageName, accounts));
		}

		return appAccountsInfo;
	}

	@Override
	public List<AccountInfo> getAccountsFromRemovalWhiteLists(final String packageName) {
		Log.i(LOG_TAG, "getAccountsFromRemovalWhiteLists is not supported");
		return new ArrayList<AccountInfo>(0);
	}

	@Override
	public int getApplicationUid(String packageName) {
		Log.i(LOG_TAG, "getApplicationUid is not supported");
		return -1;
	}

	@Override
	public boolean getAutomaticTime() {
		Log.i(LOG_TAG, "getAutomaticTime is not supported");
		return false;
	}

	@Override
	public String getDevicePlatform() {
		Log.i(LOG_TAG, "getDevicePlatform is not supported");
		return null;
	}

	@Override
	public List<String> getPreventForcestopApps() {
		Log.i(LOG_TAG, "getPreventForcestopApps is not supported");
		return null;
	}

	@Override
	public String getSerialNumber() {
		Log.i(LOG_TAG, "getSerialNumber is not supported");
		return null;
	}

	@Override
	public List<String> getSupportedAccountTypes() {
		Log.i(LOG_TAG, "getSupportedAccountTypes - " + accountTypes.toString());
		return accountTypes;
	}

	@Override
	public void grantOrRevokePermission(final String packageName, final int policy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (policy != DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT) {
                revokeRuntimePermissions(packageName);
            } 
            else {
                grantRuntimePermissions(packageName);
            }
            Log.i(LOG_TAG, "grantOrRevokePermission is not supported");
        }
	}

	@Override
	public void grantRuntimePermission(String packageName, String permission) {
		Log.d(LOG_TAG, "grantRuntimePermission [" + packageName + "] - " + permission);
		if (canRequestForRuntimePermission(packageName, permission)) {
			grantRuntimePermissionInternal(packageName, permission);
		}
	}

	/**
	 * Looks up grantRuntimePermission(String, String, UserHandle) on
	 * android.app.ApplicationPackageManager by reflection and invokes it on pm for the current
	 * process's user. No failure reaches the caller; each is logged.
	 */
	protected void grantRuntimePermissionInternal(String packageName, String permission) {
		Log.d(LOG_TAG, "grantRuntimePermissionInternal [" + packageName + "] - " + permission);
		try {
			final Class<?> appPackage = Class.forName("android.app.ApplicationPackageManager");
			final Method grantRuntimePermission = appPackage.getDeclaredMethod("grantRuntimePermission",
					new Class[] { String.class, String.class, UserHandle.class });
			final UserHandle userHandle = Process.myUserHandle();
			grantRuntimePermission.invoke(pm, new Object[] { packageName, permission, userHandle });
		}
		catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "grantRuntimePermission is Failure!" + e.getMessage());
		}
		catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "grantRuntimePermission is Failure!" + e.getMessage());
		}
		catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "grantRuntimePermission is Failure!" + e.getMessage());
		}
		catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "grantRuntimePermission is Failure!" + e.getMessage());
		}
		catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "grantRuntimePermission is Failure!" + e.getMessage());
			Log.e(LOG_TAG, "grantRuntimePermission Failure cause - " + e.getCause());
		}
		catch (Exception e) {
			Log.d(LOG_TAG, "grantRuntimePermission is Failure!" + e);
		}
	}

	@Override
	public void grantRuntimePermissions(String packageName) {
		try {
			final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (pi != null && pi.requestedPermissions != null) {
				// requestedPermissions and requestedPermissionsFlags are parallel arrays, so index
				// i reads the grant state of the same permission.
				for (int i = 0; i < pi.requestedPermissions.length; i ++) {
					try {
						PermissionInfo permi = pm.getPermissionInfo(pi.requestedPermissions[i], PackageManager.GET_META_DATA);
						// Dangerous permissions are sent to the grant call whatever their current
						// state; development permissions only when the
						// REQUESTED_PERMISSION_GRANTED bit is clear, for example flags 0 means not
						// granted and it is sent.
						if (permi != null && (
								isPermissionRuntime(permi.protectionLevel)
							||	(isPermissionDevelopment(permi.protectionLevel) && ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0))
							)) {
							grantRuntimePermissionInternal(packageName, pi.requestedPermissions[i]);
						}
					}
					catch (PackageManager.NameNotFoundException e) {
						Log.e(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
		}
	}

	@Override
	public void hideApp(String packageName, boolean hide) {
		Log.i(LOG_TAG, "hideApp(" + hide + ") - " + packageName);
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(packageName);
				// When unhiding, the launcher activity is currently disabled, so
				// GET_DISABLED_COMPONENTS is needed for resolveActivity to find it; when hiding,
				// only enabled activities are searched.
				final ResolveInfo resolveInfo = pm.resolveActivity(intent, hide ? 0 : PackageManager.GET_DISABLED_COMPONENTS);
				if (resolveInfo != null) {
					final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					int mode = hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
					pm.setComponentEnabledSetting(componentName, mode, PackageManager.DONT_KILL_APP);
					// The hide flag (64) is written only after the platform call returns, so a
					// thrown exception leaves the store untouched.
					setHideFlag(packageName, hide);
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}
		catch (IllegalArgumentException e) {
			Log.w(LOG_TAG, "Caught exception - packageName not found: " + packageName);
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: " + e);
		}
	}

	@Override
	public boolean installApk(String apkPath, int defaultInstallLoc) {
		Log.i(LOG_TAG, "installApk is not supported");
		return false;
	}

	@Override
	public boolean isAccountRemovalAllowed(String packageName, String accounType) {
		Log.i(LOG_TAG, "isAccountRemovalAllowed is not supported");
		return false;
	}

	@Override
	public boolean isAdminActive() {
		if (deviceAdmin == null) {
			return false;
		}
		return dpm.isAdminActive(deviceAdmin);
	}

	@Override
	public boolean isAirCommandModeAllowed() {
		Log.i(LOG_TAG, "isAirCommandModeAllowed is not supported");
		return false;
	}

	@Override
	public boolean isAirViewModeAllowed() {
		Log.i(LOG_TAG, "isAirViewModeAllowed is not supported");
		return false;
	}

	@Override
	public boolean isAppEnabled(final String packageName) {
		Log.i(LOG_TAG, "isAppEnabled is not supported");
		try {
			final int appState = pm.getApplicationEnabledSetting(packageName);
			return !(appState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		}
		catch (IllegalArgumentException e) {
			Log.w(LOG_TAG, "isAppEnabled is Failure!" + e);
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: " + e);
		}
		return true; // safeguard
	}

	@Override
	public boolean isAppUninstallationEnabled(String packageName) {
		Log.i(LOG_TAG, "isAppUninstallationEnabled is not supported");
		return false;
	}

	@Override
	public boolean isAppUpdateDisabled(final String packageName) {
		Log.i(LOG_TAG, "isAppUpdateDisabled is not supported");
		return false;
	}

	@Override
	public boolean isApplicationInstalled(String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isAutoPowerOn() {
		Log.i(LOG_TAG, "isAutoPowerOn is not supported");
		return false;
	}

	@Override
	public boolean isAutoPowerOnSupported() {
		Log.i(LOG_TAG, "AutoPowerOn is not supported");
		return false;
	}

	@Override
	public boolean isDateTimeChangeAllowed() {
		Log.i(LOG_TAG, "isDateTimeChangeAllowed is not supported");
		return true;
	}

	@Override
	public boolean isDeactivating() {
		Log.i(LOG_TAG, "isDeactivating is not supported");
		return false;
	}

	@Override
	public boolean isDeveloperModeAllowed() {
		Log.i(LOG_TAG, "isDeveloperModeAllowed is not supported");
		return false;
	}

	@Override
	public boolean isFactoryResetAllowed() {
		Log.i(LOG_TAG, "isFactoryResetAllowed is not supported");
		return false;
	}

	@Override
	public boolean isHeadphoneEnabled() {
		Log.i(LOG_TAG, "isHeadphoneEnabled is not supported");
		return false;
	}

	@Override
	public boolean isMultiUserAllowed() {
		Log.i(LOG_TAG, "isMultiUserAllowed is not supported");
		return false;
	}

	@Override
	public boolean isMultiWindowModeAllowed() {
		Log.i(LOG_TAG, "isMultiWindowModeAllowed is not supported");
		return false;
	}

	/**
	 * Public helper outside the interface; returns true exactly when getPackageInfo finds the
	 * package.
	 */
	public boolean isPackageInstalled(String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isPowerOffAllowed() {
		Log.i(LOG_TAG, "isPowerOffAllowed is not supported");
		return false;
	}

	@Override
	public boolean isSVoiceAllowed() {
		Log.i(LOG_TAG, "isSVoiceAllowed is not supported");
		return false;
	}

	@Override
	public boolean isShareListAllowed() {
		Log.i(LOG_TAG, "isShareListAllowed is not supported");
		return false;
	}

	@Override
	public boolean isSmartClipModeAllowed() {
		Log.i(LOG_TAG, "isSmartClipModeAllowed is not supported");
		return false;
	}

	@Override
	public boolean isStoreModeEnabled() {
		Log.i(LOG_TAG, "isStoreModeEnabled is not supported");
		return false;
	}

	/**
	 * True for apps on the system image and for system apps updated since; an unknown package is
	 * logged and reported as not a system app.
	 */
	public boolean isSystemApp(final String packageName) {
		boolean isSystem = false;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
		}
		return isSystem;
	}

	@Override
	public boolean isWifiSsidRestrictionActive() {
		Log.i(LOG_TAG, "isWifiSsidRestrictionActive is not supported");
		return false;
	}

	@Override
	public boolean isWifiStateChangeAllowed() {
		Log.i(LOG_TAG, "isWifiStateChangeAllowed is not supported");
		return false;
	}

	@Override
	public void powerOffDevice() {
		Log.i(LOG_TAG, "powerOffDevice is not supported");
	}

	@Override
	public boolean preventClearData(List<String> packageNames, boolean prevent) {
		Log.i(LOG_TAG, "preventClearData is not supported");
		return false;
	}

	@Override
	public boolean preventForceStop(List<String> packages, boolean isPrevent) {
		Log.i(LOG_TAG, "preventForceStop is not supported");
		return false;
	}

	@Override
	public void reboot(String label) {
		Log.i(LOG_TAG, "reboot is not supported");
	}

	@Override
	public void reinit(boolean subProfile) {
	}

	@Override
	public boolean removeAccountsByType(String accounType) {
		Log.i(LOG_TAG, "removeAccountsByType is not supported");
		return false;
	}

	@Override
	public void removeAllUsers() {
		Log.i(LOG_TAG, "removeAllUsers is not supported");
	}
	
	/**
	 * accounts must be non-null; each account is cleared one by one, so an empty list changes
	 * nothing.
	 */
	void removeEntry(String callingPackage, List<String> accounts) {
		final IAccountInfoStore store = dbStore.getAccountStore();
		for (String account : accounts) {
			store.clearAccount(callingPackage, account);
		}
	}
	
	@Override
	public void resetVPNProfile() {
		Log.i(LOG_TAG, "resetVPNProfile is not supported");
	}

	@Override
	public void revokeRuntimePermission(String packageName, String permission) {
		Log.d(LOG_TAG, "revokeRuntimePermission [" + packageName + "] - " + permission);
		if (canRequestForRuntimePermission(packageName, permission)) {
			revokeRuntimePermissionInternal(packageName, permission);
		}
	}

	/**
	 * Same reflective lookup as the grant variant, targeting revokeRuntimePermission with the
	 * current process's user handle; every failure is logged, not thrown.
	 */
	protected void revokeRuntimePermissionInternal(String packageName, String permission) {
		Log.d(LOG_TAG, "revokeRuntimePermissionInternal [" + packageName + "] - " + permission);
		try {
			final Class<?> appPackage = Class.forName("android.app.ApplicationPackageManager");
			final Method revokeRuntimePermission = appPackage.getDeclaredMethod("revokeRuntimePermission", new Class[] { String.class, String.class, UserHandle.class });
			final UserHandle userHandle = Process.myUserHandle();
			revokeRuntimePermission.invoke(pm, new Object[] { packageName, permission, userHandle });
		}
		catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "revokeRuntimePermission is Failure!" + e);
		}
		catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "revokeRuntimePermission is Failure!" + e);
		}
		catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "revokeRuntimePermission is Failure!" + e);
		}
		catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "revokeRuntimePermission is Failure!" + e);
		}
		catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "revokeRuntimePermission is Failure!" + e);
		}
		catch (Exception e) {
			Log.d(LOG_TAG, "grantRuntimePermission is Failure!" + e);
		}
	}

	@Override
	public void revokeRuntimePermissions(String packageName) {
		try {
			final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (pi != null && pi.requestedPermissions != null) {
				for (int i = 0; i < pi.requestedPermissions.length; i ++) {
					try {
						PermissionInfo permi = pm.getPermissionInfo(pi.requestedPermissions[i], PackageManager.GET_META_DATA);
						if (permi != null && (
							isPermissionRuntime(permi.protectionLevel)
						|| (isPermissionDevelopment(permi.protectionLevel) && ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == PackageInfo.REQUESTED_PERMISSION_GRANTED))
						)) {
							revokeRuntimePermissionInternal(packageName, pi.requestedPermissions[i]);
						}
					}
					catch (PackageManager.NameNotFoundException e) {
						Log.e(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
		}
	}
	
	/**
	 * The base level must be signature and the development flag set. For example, signature (2)
	 * plus development (0x20) gives 0x22; 0x22 & PROTECTION_MASK_BASE is 2, and 0x22 & 0x20 is
	 * non-zero, so the result is true.
	 */
	private boolean isPermissionDevelopment(int protectionLevel) {
		return (((protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) 
			== PermissionInfo.PROTECTION_SIGNATURE) 
			&& (protectionLevel & PermissionInfo.PROTECTION_FLAG_DEVELOPMENT) 
			!= 0);
	}
	
	/**
	 * Compares only the base bits, so extra flag bits on a dangerous permission still count as
	 * runtime.
	 */
	private boolean isPermissionRuntime(int protectionLevel) {
		return ((protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS);
	}

	@Override
	public void setAccountBlocking(String packageName, List<String> types, boolean block) {
		Log.i(LOG_TAG, "setAccountBlocking is not supported");
	}

	@Override
	public void setAccountProtection(final String callingPackage, final List<String> accounts, boolean add) {
		if (!add) {
			removeEntry(callingPackage, accounts);
		}
		else {
			addEntry(callingPackage, accounts);
		}
	}

	@Override
	public void setAccountProtection(final String[] packageNames, final String[] accounts, final boolean add) {
		Log.i(LOG_TAG, "setAccountProtection is not supported");
	}

	@Override
	public void setActivity(Activity act) {
		mActivity = act;
	}

	@Override
	public void setAdminComponent(ComponentName cn) {
		deviceAdmin = cn;
	}

	@Override
	public boolean setAdminRemovable(boolean removable) {
		Log.i(LOG_TAG, "setAdminRemovable is not supported");
		return false;
	}

	@Override
	public final void setApplicationEnabledSetting(final String packageName, final boolean enable) {
		Log.i(LOG_TAG, "setApplicationEnabledSetting(" + enable + ") - " + packageName);
		try {
			int appState;
			if (!enable) {
				if (!canDisableApplication(packageName)) {
					Log.e(LOG_TAG, packageName + " is not allowed to be disabled");
					appState = 0; // default state
				}
				else {
					appState = 2;
				}
			}
			else
			{
				if (!canEnableApplication(packageName)) {
					Log.e(LOG_TAG, packageName + " is not allowed to be enabled");
					appState = 0; // default state
				}
				else
				{
					appState = 1;
				}	
			}
			
			// Flags 0 means no DONT_KILL_APP is passed with the state change.
			pm.setApplicationEnabledSetting(packageName, appState, 0);
			
			if (appState != 0) { // not state change, ignore
				setDisableFlag(packageName, !enable);
			}
		}
		catch (IllegalArgumentException e) {
			Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: " + e.getMessage());
		}
	}

	@Override
	public boolean setAutoPowerOn(boolean enable) {
		Log.i(LOG_TAG, "setAutoPowerOn is not supported");
		return false;
	}

	@Override
	public void setAutomaticTime(boolean zeroAllowAuto) {
		Log.i(LOG_TAG, "setAutomaticTime is not supported");
	}

	@Override
	public void setDBStore(final IDBStore store) {
		if (store != null) {
			dbStore = store;
		}
		else {
			dbStore = DBStore.getInstance(mContext);
		}
	}

	@Override
	public void setDateTime(int year, int month, int date, int hour, int minute, int second) {
		Log.i(LOG_TAG, "setDateTime is not supported");
	}

	/**
	 * Flag 1 marks a package disabled through setApplicationEnabledSetting.
	 */
	protected void setDisableFlag(final String packageName, final boolean shouldDisable) {
		updateAppFlag(packageName, 1, shouldDisable);
	}

	@Override
	public void setEnableApplication(final String packageName, final boolean enable) {
		setApplicationEnabledSetting(packageName, enable);
	}

	/**
	 * Flag 64 marks a package whose launcher activity hideApp toggled.
	 */
	protected void setHideFlag(final String packageName, final boolean shouldHide) {
		updateAppFlag(packageName, 64, shouldHide);
	}

	@Override
	public boolean setSystemActiveFont(String fontName, String apkPath) {
		Log.i(LOG_TAG, "setSystemActiveFont is not supported");
		return false;
	}

	@Override
	public boolean setSystemActiveFontSize(float size) {
		Log.i(LOG_TAG, "setSystemActiveFontSize is not supported");
		return false;
	}

	@Override
	public void setTimeFormat(String format) {
		Log.i(LOG_TAG, "setTimeFormat is not supported");
	}
	
	protected void setUninstallFlag(final String packageName, final boolean shouldRemove) {
		updateAppFlag(packageName, 2, shouldRemove);
	}

	@Override
	public void setWifiStateChangeAllowed(boolean allow) {
		Log.i(LOG_TAG, "setWifiStateChangeAllowed is not supported");
	}
	
	@Override
	public void startApplication(String packageName) {
		final Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			mContext.startActivity(launchIntent);
		} 
	}

	@Override
	public void startGPS(boolean enable) {
		int mode = -1;
		Intent setSettings = null;
		Intent data = null;
		if (!enable) {
			try {
				mode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (mode > 0) {
				setSettings = new Intent("android.location.GPS_ENABLED_CHANGE");
				setSettings.putExtra("enabled", false);
				mContext.sendBroadcast(setSettings);
			}
		} else {
			setSettings = new Intent("android.location.GPS_ENABLED_CHANGE");
			setSettings.putExtra("enabled", true);
			mContext.sendBroadcast(setSettings);
			
			try {
				mode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
        	// If the mode is anything other than high accuracy, including -1 from a failed read, a
        	// further broadcast goes to the settings widget provider with the Uri shown.
        	if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
        		data = new Intent();
        		data.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        		data.addCategory(Intent.CATEGORY_ALTERNATIVE);
        		data.setData(Uri.parse("3"));
        		mContext.sendBroadcast(data);
        	}
		}
	}

	@Override
	public void stopApplication(String packageName) {
		Log.i(LOG_TAG, "stopApplication is not supported");
	}

	@Override
	public boolean supportsDeveloperModeAPI() {
		Log.i(LOG_TAG, "supportsDeveloperModeAPI is not supported");
		return false;
	}

	@Override
	public boolean supportsHeadphoneAPI() {
		Log.i(LOG_TAG, "supportsHeadphoneAPI is not supported");
		return false;
	}

	@Override
	public boolean uninstallApp(String packageName) {
		Log.i(LOG_TAG, "uninstallApp is not supported");
		return false;
	}

	/**
	 * Adds or removes one flag value for the given package or component key in the app-info store;
	 * callers here pass 1 (disable), 64 (hide), 32 (component) and 2 (uninstall), and how values
	 * combine is up to the store.
	 */
	protected void updateAppFlag(final String packageOrComponentName, final int flag, final boolean add) {
		final IAppInfoStore store = dbStore.getAppInfoStore();
		if (!add) {
			store.removeFlag(packageOrComponentName, flag);
		}
		else {
			store.addFlag(packageOrComponentName, flag);
		}
	}

	@Override
	public boolean updateApplication(String packageName) {
		Log.i(LOG_TAG, "updateApplication is not supported");
		return false;
	}

	@Override
	public void wipeApplicationData(String packageName) {
		Log.i(LOG_TAG, "wipeApplicationData is not supported");
	}

	@Override
	public void wipeData() {
		Log.i(LOG_TAG, "wipeData is not supported");
	}

	@Override
	public void wipeRecentTasks(Set<String> packageNames) {
		Log.i(LOG_TAG, "wipeRecentTasks is not supported");
	}

}
