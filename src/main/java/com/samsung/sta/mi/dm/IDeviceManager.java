package com.samsung.sta.mi.dm;

import android.app.Activity;
import android.content.ComponentName;

import com.samsung.sta.mi.store.IDBStore;

import java.util.List;
import java.util.Set;

/**
 * Contract for the device-admin operations the app relies on. Callers are expected to set the DB
 * store, activity and admin component before the policy calls.
 */
public interface IDeviceManager {

    /**
     * Install flags are distinct bits, so FLAG_FORCE_INSTALL | FLAG_DOWNGRADE (value 3) can
     * request both.
     */
    public static final int FLAG_FORCE_INSTALL = 1;
    public static final int FLAG_DOWNGRADE = 2;

    /**
     * Intent extra key carrying the activation outcome back through InvisibleActivity.
     */
    public static final String ACTIVATION_STATUS = "ACTIVATION_STATUS";
    /**
     * Used by InvisibleActivity as the result code it returns, not only as a request code. Callers
     * should match on this value rather than RESULT_OK.
     */
    public static final int ACTIVATION_REQUEST = 999;
    /**
     * Sysfs node read or written for store mode. Access depends on device permissions.
     */
    public static final String STORE_MODE_SETTING = "/sys/class/power_supply/battery/store_mode";

    /**
     * Platform version strings compared against getDevicePlatform() output to single out the three
     * 5.0 releases.
     */
    public static final String ANDROID_L_50 = "Android 5.0";
    public static final String ANDROID_L_501 = "Android 5.0.1";
    public static final String ANDROID_L_502 = "Android 5.0.2";

    /**
     * Values accepted by grantOrRevokePermission. 0 means the system default, so an unset int
     * falls back to default behaviour.
     */
    public static final int PERMISSION_POLICY_STATE_GRANT = 1;
    public static final int PERMISSION_POLICY_STATE_DENY = 2;
    public static final int PERMISSION_POLICY_STATE_DEFAULT = 0;

    /**
     * Sets internal instance of {@link IDBStore}.
     *
     * @param dbStore
     */
    public void setDBStore(IDBStore dbStore);

    /**
     * Sets main activity for {@link IDeviceManager} to bind it with some UI.
     *
     * @param activity
     */
    public void setActivity(Activity activity);

    /**
     * Sets application for which registered as device admin.
     *
     * @param admincomponent
     */
    public void setAdminComponent(ComponentName admincomponent);

    /**
     * Releases all the resources and internal variables of the {@link IDeviceManager}.
     *
     * @param toNotify
     */
    public void reinit(boolean toNotify);

    /**
     * Returns {@code true} if {@link IDeviceManager} is went to deactivating state.
     *
     * @return boolean
     */
    public boolean isDeactivating();

    /**
     * Returns {@code true} if {@link IDeviceManager} is activated with system
     * otherwise {@code false}.
     *
     * @return boolean
     */
    public boolean isAdminActive();


    /**
     * Trigers {@link IDeviceManager} activation process.
     *
     * @param activity
     * @return boolean
     */
    public boolean activate(Activity activity);


    /**
     * Triggers deactivation of {@link IDeviceManager} from system.
     *
     * @return boolean
     */
    public boolean deactivate();

    /**
     * Installs application at the path given through parameter.
     *
     * @param apkPath
     * @param flag between {@link #FLAG_DOWNGRADE}, {@link #FLAG_FORCE_INSTALL}
     * @return boolean
     */
    public boolean installApk(String apkPath, int flag);

    /**
     * Attempts to update installed application of given package name.
     *
     * @param pkgName
     * @return boolean
     */
    public boolean updateApplication(String pkgName);

    /**
     * Uninstalls application of given package name.
     *
     * @param pkgName
     * @return boolean
     */
    public boolean uninstallApp(String pkgName);

    /**
     * Starts application of given package name.
     *
     * @param pkgName
     */
    public void startApplication(String pkgName);

    /**
     * Stops application of given package name.
     *
     * @param pkgName
     */
    public void stopApplication(String pkgName);

    /**
     * Wipes all data of application of given package name.
     *
     * @param pkgName
     */
    public void wipeApplicationData(String pkgName);

    /**
     * Hides application of given package name.
     *
     * @param pkgName
     * @param isToHide
     */
    public void hideApp(String pkgName, boolean isToHide);

    /**
     * Disables application of given package name.
     *
     * @param pkgName
     * @param isToDisable
     */
    public void disableApp(String pkgName, boolean isToDisable);



    /**
     * Reboots the device.
     */
    public void reboot(String reason);

    /**
     * Powers off the device.
     */
    public void powerOffDevice();

    /**
     * Wipes device data/settings.
     */
    public void wipeData();

    /**
     * Removes all users from the device.
     */
    public void removeAllUsers();

    /**
     * Sets device time according to given time format.
     *
     * @param timeFormat
     */
    public void setTimeFormat(String timeFormat);

    /**
     * Returns {@code true} if Wifi State Change is allowed
     * otherwise {@code false}.
     *
     * @return boolean
     */
    public boolean isWifiStateChangeAllowed();

    /**
     * Sets if Wifi State Change is allowed.
     *
     * @param allow
     */
    public void setWifiStateChangeAllowed(boolean allow);

    /**
     * Returns {@code true} if device is configured in store mode
     * otherwise {@code false}.
     *
     * @return boolean
     */
    public boolean isStoreModeEnabled();

    /**
     * Enables or disables store mode on device.
     *
     * @param enable
     */
    public void enableStoreMode(boolean enable);


    /**
     * Paired query and setter for each device feature. Setters that return boolean report whether
     * the policy call succeeded.
     */
    public boolean isAirViewModeAllowed();
    public void allowAirViewMode(boolean enable);
    public boolean isSVoiceAllowed();
    public void allowSVoice(boolean enable);
    public boolean isPowerOffAllowed();
    /**
     * Unlike most setters here, this one returns whether the change was applied.
     */
    public boolean allowPowerOff(boolean enable);
    public boolean isSmartClipModeAllowed();
    public void allowSmartClipMode(boolean enable);
    public boolean isAirCommandModeAllowed();
    public void allowAirCommandMode(boolean enable);
    public boolean isShareListAllowed();
    public void allowShareList(boolean enable);
    public boolean isMultiWindowModeAllowed();
    /**
     * Returns success, like allowPowerOff and allowDateTimeChange.
     */
    public boolean allowMultiWindowMode(boolean enable);
    public boolean isDeveloperModeAllowed();
    public void allowDeveloperMode(boolean enable);
    /**
     * Check this before calling allowDeveloperMode on devices where the API may be absent.
     */
    public boolean supportsDeveloperModeAPI();
    /**
     * Check this before relying on isHeadphoneEnabled or allowHeadphone.
     */
    public boolean supportsHeadphoneAPI();
    public boolean isHeadphoneEnabled();
    public void allowHeadphone(boolean toEnable);
    public boolean isFactoryResetAllowed();
    public void allowFactoryReset(boolean enable);
    public boolean isMultiUserAllowed();
    public void allowMultiUser(boolean enable);
    /**
     * Check this before isAutoPowerOn or setAutoPowerOn, which assume support.
     */
    public boolean isAutoPowerOnSupported();
    public boolean isAutoPowerOn();
    public boolean setAutoPowerOn(boolean enable);
    public boolean isDateTimeChangeAllowed();
    public boolean allowDateTimeChange(boolean enable);

    /**
     * Removes accounts of given type from the device.
     *
     * @param accountType
     * @return boolean
     */
    public boolean removeAccountsByType(String accountType);

    /**
     * Sets account specific properties.
     *
     * @param accountType can be wildcard.
     * @param list
     * @param isProtected
     */
    public void setAccountProtection(String accountType, List<String> list, boolean isProtected);

    /**
     * Blocks or unblocks accounts of type specified by {@code accountType}.
     *
     * @param accountType account type which is to be blocked.
     * @param emailIds list of email ids to be blocked.
     * @param block
     */
    public void setAccountBlocking(final String accountType, final List<String> emailIds, final boolean block);

    /**
     * Sets account specific properties for several account types.
     *
     * @param accountTypes
     * @param entries
     * @param isProtected
     */
    public void setAccountProtection(final String[] accountTypes, final String[] entries, final boolean isProtected);
    /**
     * Clears all the prevented account.
     */
    public void clearAccountBlocking(String adminPackageName);

    /**
     * Returns list of blocked accounts of the given account type.
     *
     * @param accountType
     * @return List of {@link AccountInfo} objects
     */
    public List<AccountInfo> getAccountsFromRemovalBlackLists(String accountType);

     /**
     * Returns list of white listed accounts which can be removed of the given account type.
     *
     * @param accountType
     * @return List of {@link AccountInfo} objects
     */
    public List<AccountInfo> getAccountsFromRemovalWhiteLists(String accountType);

    /**
     * Sets whether the device admin can be removed.
     *
     * @param removable
     */
    public boolean setAdminRemovable(boolean removable);

    /**
     * Checks whether system is allowing to remove account of given
     * account type.
     *
     * @param accountType
     * @param adminComponent
     * @return boolean
     */
    public boolean isAccountRemovalAllowed(String accountType, String adminComponent);

    /**
     * Disables and enables application status bar according to {@code disable} flag.
     *
     * @param disable
     */
    public void enableStatusBar(boolean disable);
    /**
     * Disables and enables home key of application according to {@code disable} flag.
     *
     * @param disable
     */
    public void enableHomeKey(boolean disable);

    /**
     * Disables and enables recent app key of application according to {@code disable} flag.
     *
     * @param disable
     */
    public void enableRecentAppsKey(boolean disable);
    /**
     * Prevents given packages from being data cleared.
     * <br>
     * Pass empty list to clear prevented packages list.
     *
     * @param packages
     * @param prevent
     */
    public boolean preventClearData(List<String> packages, boolean prevent);

    /**
     * Removes task of given tasks.
     *
     * @param packages
     */
    public void wipeRecentTasks(Set<String> packages);

    /**
     * Changes application specific permission policy to grant/revoke/default.
     *
     * @param packageName
     * @param policyState one of {@link #PERMISSION_POLICY_STATE_GRANT},
     *          {@link #PERMISSION_POLICY_STATE_DENY},{@link #PERMISSION_POLICY_STATE_DEFAULT}
     */
    public void grantOrRevokePermission(String packageName, int policyState);

    /**
     * Grants permission to given package for permission name.
     * @param packageName
     * @param permissionName
     */
    public void grantRuntimePermission(String packageName, String permissionName);

    /**
     * Revokes permission from given package for permission name.
     * @param packageName
     * @param permissionName
     */
    public void revokeRuntimePermission(String packageName, String permissionName);

    /**
     * Granst all runtime permission to {@code packageName}.
     * @param packageName
     */
    public void grantRuntimePermissions(String packageName);

    /**
     * Revokes all the runtime permission for given {@code packageName}.
     *
     * @param packageName
     */
    public void revokeRuntimePermissions(String packageName);

    /**
     * Disables or enables uninstallation of application having given {@code appId}.
     */
    public void disableUninstallation(String appId, boolean enable);

    /**
     * Checks if uninstallation of application having given {@code appId}
     * is allowed.
     *
     * @return boolean
     */
    public boolean isAppUninstallationEnabled(String appId);

    /**
     * @param packageName - app package name.
     */
    public int getApplicationUid(String packageName);

    /**
     * Checks if an application having given {@code packageName} is already installed or not?
     *
     * @param packageName
     */
    public boolean isApplicationInstalled(String packageName);

    /**
     * Enables/Disables an application having given {@code packageName}.
     *
     * @param pkgName
     * @param enable
     */
    public void setApplicationEnabledSetting(String pkgName, boolean enable);

    /**
     * Disables/Enables component of application having given {@code ComponentName}.
     *
     * @param componentName
     * @param enable
     */
    public void disableComponent(ComponentName componentName, boolean enable);

    /**
     * Returns Serial Number if set.
     *
     * @return serialnumber
     */
    public String getSerialNumber();

    /**
     * Enables or disables airplane mode according to {@code enable}.
     *
     * @param enable
     */
    public void enableAirplaneMode(boolean enable);

    /**
     * Enables or disables task manager.
     *
     * @param disable
     * @param allowForcest
     */
    public void enableTaskManager(boolean disable, boolean allowForcest);

    /**
     * Prevent application having given package names from Force.
     *
     * @param packages
     * @param prevent
     * @return boolean
     */
    public boolean preventForceStop(List<String> packages, boolean prevent);

    /**
     * Returns list of application that cannot be force stopped.
     *
     * @return List of package names
     */
    public List<String> getPreventForcestopApps();

    /**
     * Returns {@code true} if {@link ComponentName} can forcestop application.
     *
     * @param admin
     * @return boolean
     */
    public boolean canForcestopApp(String admin);

    /**
     * Allows application to enable or disable from update.
     *
     * @param packages
     * @param disableUpdate
     * @return boolean
     */
    public boolean disableAppUpdate(List<String> packages, boolean disableUpdate);


    /**
     * Returns {@code true} if application is allowed for update otherwise {@code false}.
     *
     * @param packageName
     * @return boolean
     */
    public boolean isAppUpdateDisabled(String packageName);

    /**
     * Clears Disable App Update list.
     */
    public void clearDisableAppUpdateList();

    /**
     * Returns {@code true} if {@link ComponentName} can disable application.
     *
     * @param packageName
     * @return boolean
     */
    public boolean canDisableApplication(String packageName);
    /**
     * Enables disabled application either by {@link IDeviceManager}
     * or externally.
     *
     * @param packageName to enable
     */
    public void setEnableApplication(String packageName, boolean isEnable);
    /**
     * Returns {@code true} if Application having given {@code packageName}
     * is enabled otherwise {@code false}.
     *
     * @param packageName
     * @return boolean
     */
    public boolean isAppEnabled(String packageName);

    /**
     * Returns {@code true} if {@link ComponentName} can Enable application.
     *
     * @param packageName
     * @return boolean
     */
    public boolean canEnableApplication(String packageName);
    /**
     * Enables or disables given application by package name
     * if {@link IDeviceManager} has ability to allow/disallow
     * application.
     *
     * @param packageName
     * @param disable
     * @return boolean SUCCESS of FAILURE
     */
    public boolean canDisableOrEnabeApp(String packageName, boolean disable);

    /**
     * Sets automatic time on device date and time.
     * <br/>
     * <b>Note: </b>Requires <em>CHANGE_CONFIGURATION</em> permission for successful execution.
     *
     * @param autoTime
     */
    public void setAutomaticTime(boolean autoTime);

    /**
     * Sets date time of device.
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second);

    /**
     * Returns details of current time setting.
     *
     * @return true if auto time setting is enabled, otherwise false.
     */
    public boolean getAutomaticTime();

    /**
     * Enables or disable gps according to {@code power}
     * @param power
     */
    public void startGPS(boolean power);

    /**
     * Resets VPN profile.
     */
    public void resetVPNProfile ();

    /**
     * Adds/Updates entry for application name and its icon which is saved
     * into device web bookmarks.
     *
     * @param appName label name of application
     * @param iconPath icon path of bookmark icon image.
     */
    public void addWebBookmarkBitmap(String appName, String iconPath);

    /**
     * Allows only application having white listed SSIDs
     * to communicate with outer world.
     *
     * @param wssids - List of SSIDs
     */
    public void applyAllowSsid(List<String> wssids);

    /**
     * Returns {@code true} if {@link IDeviceManager} has ability to restrict
     * Wi-Fi connection for white listed SSIDs otherwise {@code false}.
     *
     * @return boolean
     */
    public boolean isWifiSsidRestrictionActive();

    /**
     * Returns a platform label that can be compared with the ANDROID_L_* constants.
     */
    public String getDevicePlatform();

    /**
     * Lists the account types that the account protection and blocking calls can target.
     */
    public List<String> getSupportedAccountTypes();

    /**
     * The scale is a multiplier of the default font size, for example 1.0 for default and 1.3 for
     * 30% larger.
     */
    public boolean setSystemActiveFontSize(float scale);

    /**
     * Needs both the display name and the file path of the font to apply.
     */
    public boolean setSystemActiveFont(String fontName, String fontPath);

    /**
     * Package-private in form, but interface members are implicitly public.
     */
    boolean canRequestForRuntimePermission(String pkgName, String permission);
}
