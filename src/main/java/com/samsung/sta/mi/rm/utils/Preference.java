/*
 * Keeps one process-wide object that mirrors a private SharedPreferences file in memory for the
 * app's profile, mode and status settings. The constructor reads every fixed key once, with its
 * default, into fields, and the getters then return those fields without touching storage again.
 * Each profile or flag setter updates its field first, then puts the value through one shared
 * editor and commits it synchronously. APN ids differ: they live in the same file under
 * caller-supplied keys and are read and written directly, with no cached copy. Callers must go
 * through getInstance, and only the first call's Context is used.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    /**
     * Still in use as the fallback for currentCPName when nothing has been stored, so changing it
     * changes what an unconfigured install reports.
     */
    @Deprecated
    public static final String DEFAULT_PROFILE_NAME = "None";
    /**
     * Fallback for currentCPUID when the key is absent, including after setCurrentCPUID(null) has
     * removed it and a new process builds the object again.
     */
    @Deprecated
    public static final String DEFAULT_PROFILE_UID = "DefaultProfileUID";
    /**
     * Also names the preferences file, so renaming the class changes the file name and previously
     * saved settings would no longer be found.
     */
    private static final String TAG = Preference.class.getSimpleName();
    /**
     * These are the key strings as stored on disk; editing one leaves existing data under the old
     * key, and that setting reverts to its default.
     */
    private static final String KEY_CURRENT_DCM = "currentDCM",
            KEY_CURRENT_CP_NAME = "currentCPName",
            KEY_CURRENT_CP_UID = "currentCPUID",
            KEY_INSTALLING_CP_UID = "installingCPUID",
            KEY_APPLY_PROFILE_PATH = "applyProfilePath",
            KEY_IS_ASSET_CP = "isAssetCP",
            KEY_IS_DEFAULT_CP = "isDefaultCP",
            KEY_IS_SETTINGS_USB_MODE = "isSettingsUsbMode",
            KEY_IS_POST_SETTINGS_USB_MODE = "isPostSettingsUsbMode",
            KEY_IS_POST_SETTINGS_MTP_MODE = "isPostSettingsMTPMode",
            KEY_IS_POST_SETTINGS_ALLOW_BROWSER = "isPostSettingsAllowBrowser",
            KEY_IS_DCS = "isDCS",
            KEY_IS_ADMIN = "isAdmin",
            KEY_IS_NETWORK = "isNetwork",
            KEY_IS_USB_CONNECTION = "isUsbConnection",
            KEY_IS_FIRST_LAUNCH = "isFirstLaunch",
            KEY_IS_PASSWORD_CHANG_ENFORCEMENT_00 = "isPasswordChangeEnforcement",
            KEY_IS_FORCE_STOP = "isForceStop";
    /**
     * Created lazily on the first getInstance call and reused for the rest of the process.
     */
    private static Preference preference = null;

    /**
     * In-memory copies of stored values; these initial nulls are overwritten in the constructor,
     * where the real defaults are chosen.
     */
    private String currentDCM = null,
        currentCPUID = null,
        currentCPName = null,
        installingCPUID = null,
        applyProfilePath = null;
    /**
     * These initializers are replaced by the constructor; the defaults that count are those passed
     * to getBoolean, so isFirstLaunch starts false here but reads true when its key has never been
     * written.
     */
    private boolean isAssetCP = false,
            isDefaultCP = false,
            isFirstLaunch = false,
            isAdmin = false,
            isDCS = false,
            isUsbConnection = false,
            isNetwork = false,
            isForceStop = false,
            isSettingsUsbMode = false,
            isPostSettingsUsbMode = true,
            isPostSettingsMTPMode = true,
            isPostSettingsAllowBrowser = true,
            isPasswordChangeEnforcement = false;
    /**
     * A single editor is reused by all setters; since each setter commits right after its put,
     * every commit carries just that one change.
     */
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    private Preference(Context context) {
        Log.d(TAG, "[Preference][Preference]");
        // MODE_PRIVATE limits the file to this app's user id.
        preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = preferences.edit();

        // No default here, so getCurrentDCM returns null until setCurrentDCM stores a value.
        currentDCM = preferences.getString(KEY_CURRENT_DCM, null);
        currentCPUID = preferences.getString(KEY_CURRENT_CP_UID, DEFAULT_PROFILE_UID);
        currentCPName = preferences.getString(KEY_CURRENT_CP_NAME, DEFAULT_PROFILE_NAME);
        installingCPUID = preferences.getString(KEY_INSTALLING_CP_UID, null);
        applyProfilePath  = preferences.getString(KEY_APPLY_PROFILE_PATH, null);
        isAssetCP = preferences.getBoolean(KEY_IS_ASSET_CP, false);
        isDefaultCP = preferences.getBoolean(KEY_IS_DEFAULT_CP, false);
        // Defaults to true so a fresh install counts as a first launch until setFirstLaunch(false)
        // is committed.
        isFirstLaunch = preferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
        isAdmin = preferences.getBoolean(KEY_IS_ADMIN, false);
        isDCS = preferences.getBoolean(KEY_IS_DCS, false);
        isUsbConnection = preferences.getBoolean(KEY_IS_USB_CONNECTION, false);
        isNetwork = preferences.getBoolean(KEY_IS_NETWORK, false);
        isForceStop = preferences.getBoolean(KEY_IS_FORCE_STOP, false);
        isSettingsUsbMode = preferences.getBoolean(KEY_IS_SETTINGS_USB_MODE, false);
        // The three post-settings flags default to true, unlike the other flags.
        isPostSettingsUsbMode = preferences.getBoolean(KEY_IS_POST_SETTINGS_USB_MODE, true);
        isPostSettingsMTPMode = preferences.getBoolean(KEY_IS_POST_SETTINGS_MTP_MODE, true);
        isPostSettingsAllowBrowser = preferences.getBoolean(
                KEY_IS_POST_SETTINGS_ALLOW_BROWSER, true);
        isPasswordChangeEnforcement = preferences.getBoolean(
                KEY_IS_PASSWORD_CHANG_ENFORCEMENT_00, false);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance; on every later
     * call the context argument is ignored.
     */
    public static synchronized Preference getInstance(Context context) {
        Log.d(TAG, "[Preference][getInstance]");
        if(preference == null) {
            preference = new Preference(context);
        }
        return preference;
    }

    /**
     * Reads storage directly rather than a cached field and returns -1 when no id was saved under
     * this name. The name shares the file with the fixed keys above, so passing one of those
     * strings reads that setting, and a value stored as another type makes getLong throw
     * ClassCastException.
     */
    public long getApnID(String name) {
        Log.d(TAG, "[Preference][getApnID]");
        return preferences.getLong(name, -1L);
    }

    public String getApplyProfilePath() {
        Log.d(TAG, "[Preference][getApplyProfilePath] : " + applyProfilePath);
        return applyProfilePath;
    }

    public String getCurrentCPName() {
        Log.d(TAG, "[Preference][getCurrentCPName]");
        return currentCPName;
    }

    public String getCurrentCPUID() {
        Log.d(TAG, "[Preference][getCurrentCPUID] : " + currentCPUID);
        return currentCPUID;
    }

    public String getCurrentDCM() {
        Log.d(TAG, "[Preference][getCurrentDCM]");
        return currentDCM;
    }

    public String getInstallingCPUID() {
        Log.d(TAG, "[Preference][getInstallingCPUID] : " + installingCPUID);
        return installingCPUID;
    }

    public boolean isAdmin() {
        Log.d(TAG, "[Preference][isAdmin]");
        return isAdmin;
    }

    public boolean isAssetCP() {
        Log.d(TAG, "[Preference][isAssetCP]");
        return isAssetCP;
    }

    public boolean isDCS() {
        Log.d(TAG, "[Preference][isDCS]");
        return isDCS;
    }

    public boolean isDefaultCP() {
        Log.d(TAG, "[Preference][isDefaultCPU]");
        return isDefaultCP;
    }

    public boolean isFirstLaunch() {
        Log.d(TAG, "[Preference][isFirstLaunch]");
        return isFirstLaunch;
    }

    public boolean isForceStop() {
        Log.d(TAG, "[Preference][isForceStop]");
        return isForceStop;
    }

    public boolean isNetwork() {
        Log.d(TAG, "[Preference][isNetwork]");
        return isNetwork;
    }

    public boolean isPasswordChangeEnforcement() {
        Log.d(TAG, "[Preference][isPasswordChangeEnforcement]");
        return isPasswordChangeEnforcement;
    }

    public boolean isPostSettingsAllowBrowser() {
        Log.d(TAG, "[Preference][isPostSettingsAllowBrowser]");
        return isPostSettingsAllowBrowser;
    }

    public boolean isPostSettingsMTPMode() {
        Log.d(TAG, "[Preference][isPostSettingsMTPMode]");
        return isPostSettingsMTPMode;
    }

    public boolean isPostSettingsUsbMode() {
        Log.d(TAG, "[Preference][isPostSettingsUsbMode]");
        return isPostSettingsUsbMode;
    }

    public boolean isSettingsUsbMode() {
        Log.d(TAG, "[Preference][isSettingsUsbMode]");
        return isSettingsUsbMode;
    }

    public boolean isUsbConnection() {
        Log.d(TAG, "[Preference][isUsbConnection]");
        return isUsbConnection;
    }

    /**
     * Deletes the stored id so later getApnID calls for this name return -1; cached settings
     * fields are unaffected.
     */
    public void removeApnID(String name) {
        Log.d(TAG, "[Preference][removeApnID]");
        editor.remove(name);
        // commit writes to disk before returning, so the change is stored when the method exits
        // rather than queued as apply would do.
        editor.commit();
    }

    public void setAdmin(boolean isAdmin) {
        Log.d(TAG, "[Preference][setAdmin]");
        // The field is set before the write, so the getter reflects the new value in this process
        // whatever the commit's outcome.
        this.isAdmin = isAdmin;
        editor.putBoolean(KEY_IS_ADMIN, isAdmin);
        editor.commit();
    }

    public void setApnID(String name, long apnID) {
        Log.d(TAG, "[Preference][setApnID]");
        // Stored as a long under the caller's name; no field caches it.
        editor.putLong(name, apnID);
        editor.commit();
    }

    public void setApplyProfilePath(String path) {
        Log.d(TAG, "[Preference][setApplyProfilePath] : " + path);
        this.applyProfilePath = path;
        // A null path removes the key, so after a restart getApplyProfilePath returns null again.
        editor.putString(KEY_APPLY_PROFILE_PATH, path);
        editor.commit();
    }

    public void setAssetCP(boolean isAssetCP) {
        Log.d(TAG, "[Preference][setAssetCP]");
        this.isAssetCP = isAssetCP;
        editor.putBoolean(KEY_IS_ASSET_CP, isAssetCP);
        editor.commit();
    }

    public void setCurrentCPName(String cpName) {
        Log.d(TAG, "[Preference][setCurrentCPName]");
        this.currentCPName = cpName;
        editor.putString(KEY_CURRENT_CP_NAME, cpName);
        editor.commit();
    }

    public void setCurrentCPUID(String cpUID) {
        Log.d(TAG, "[Preference][setCurrentCPUID] : " + cpUID);
        // Passing null keeps null in the field for this process, but the key is removed on disk,
        // so a new instance reads DEFAULT_PROFILE_UID instead.
        this.currentCPUID = cpUID;
        editor.putString(KEY_CURRENT_CP_UID, cpUID);
        editor.commit();
    }

    public void setCurrentDCM(String dcm) {
        Log.d(TAG, "[Preference][setCurrentDCM]");
        this.currentDCM = dcm;
        editor.putString(KEY_CURRENT_DCM, dcm);
        editor.commit();
    }

    public void setDCS(boolean isDCS) {
        Log.d(TAG, "[Preference][setDCS]");
        this.isDCS = isDCS;
        editor.putBoolean(KEY_IS_DCS, isDCS);
        editor.commit();
    }

    public void setDefaultCP(boolean isDefaultCP) {
        Log.d(TAG, "[Preference][setDefaultCP]");
        this.isDefaultCP = isDefaultCP;
        editor.putBoolean(KEY_IS_DEFAULT_CP, isDefaultCP);
        editor.commit();
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        Log.d(TAG, "[Preference][setFirstLaunch]");
        // Once false is committed, the constructor's true default no longer applies and every
        // later launch reads false.
        this.isFirstLaunch = isFirstLaunch;
        editor.putBoolean(KEY_IS_FIRST_LAUNCH, isFirstLaunch);
        editor.commit();
    }

    public void setForceStop(boolean isForceStop) {
        Log.d(TAG, "[Preference][setForceStop]");
        this.isForceStop = isForceStop;
        editor.putBoolean(KEY_IS_FORCE_STOP, isForceStop);
        editor.commit();
    }

    public void setInstallingCPUID(String cpUID) {
        Log.d(TAG, "[Preference][setInstallingCPUID] : " + cpUID);
        this.installingCPUID = cpUID;
        // Null removes the key; a new process then reads null, matching the constructor default.
        editor.putString(KEY_INSTALLING_CP_UID, cpUID);
        editor.commit();
    }

    public void setNetwork(boolean isNetwork) {
        Log.d(TAG, "[Preference][setNetwork]");
        this.isNetwork = isNetwork;
        editor.putBoolean(KEY_IS_NETWORK, isNetwork);
        editor.commit();
    }

    public void setPasswordChangeEnforcement(boolean isPasswordChangeEnforcement) {
        Log.d(TAG, "[Preference][setPasswordChangeEnforcement]");
        this.isPasswordChangeEnforcement = isPasswordChangeEnforcement;
        editor.putBoolean(KEY_IS_PASSWORD_CHANG_ENFORCEMENT_00, isPasswordChangeEnforcement);
        editor.commit();
    }

    public void setPostSettingsAllowBrowser(boolean isPostSettingsAllowBrowser) {
        Log.d(TAG, "[Preference][setPostSettingsAllowBrowser]");
        this.isPostSettingsAllowBrowser = isPostSettingsAllowBrowser;
        editor.putBoolean(KEY_IS_POST_SETTINGS_ALLOW_BROWSER, isPostSettingsAllowBrowser);
        editor.commit();
    }

    public void setPostSettingsMTPMode(boolean isPostSettingsMTPMode) {
        Log.d(TAG, "[Preference][setPostSettingsMTPMode]");
        this.isPostSettingsMTPMode = isPostSettingsMTPMode;
        editor.putBoolean(KEY_IS_POST_SETTINGS_MTP_MODE, isPostSettingsMTPMode);
        editor.commit();
    }

    public void setPostSettingsUsbMode(boolean isPostSettingsUsbMode) {
        Log.d(TAG, "[Preference][setPostSettingsUsbMode]");
        this.isPostSettingsUsbMode = isPostSettingsUsbMode;
        // Committing false here overrides the true default used when the key is missing.
        editor.putBoolean(KEY_IS_POST_SETTINGS_USB_MODE, isPostSettingsUsbMode);
        editor.commit();
    }

    public void setSettingsUsbMode(boolean isSettingsUsbMode) {
        Log.d(TAG, "[Preference][setSettingsUsbMode]");
        this.isSettingsUsbMode = isSettingsUsbMode;
        editor.putBoolean(KEY_IS_SETTINGS_USB_MODE, isSettingsUsbMode);
        editor.commit();
    }

    public void setUsbConnection(boolean isUsbConnection) {
        Log.d(TAG, "[Preference][setUsbConnection]");
        this.isUsbConnection = isUsbConnection;
        editor.putBoolean(KEY_IS_USB_CONNECTION, isUsbConnection);
        editor.commit();
    }

}
