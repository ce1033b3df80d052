/*
 * Builds the retail-mode configuration screen from a preference XML, then removes, disables or
 * pre-checks its entries according to build flags, device-policy support, stored settings and
 * debug mode. Switch changes arrive at onPreferenceChange and taps at onPreferenceClick, and both
 * dispatch by preference key to handlers that write policy or config settings, open sub-screens,
 * or send jobs to MediaIntentService. Demo-content jobs report back through the shared
 * MediaResultReceiver to onReceiveResult, which re-syncs the custom-content setting, the backup
 * switch and the clear button. A local experience-changed broadcast, registered in onCreate and
 * unregistered in onDestroy, sends the user back to MainActivity. The options menu is rebuilt on
 * every preparation and its items are matched by title.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.manager.AppRestoreManager;
import com.samsung.sta.mi.rm.manager.RestoreManager;
import com.samsung.sta.mi.rm.media.MediaIntentService;
import com.samsung.sta.mi.rm.media.MediaManager;
import com.samsung.sta.mi.rm.media.MediaResultReceiver;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.rm.utils.CloudUtils;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the change listener, click listener and media result receiver for its own screen; a
 * handler below is reached only for preferences that were given this listener in onCreate, either
 * directly or through setPreference.
 */
public class ConfigurationSettingsActivity extends RMPreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, MediaResultReceiver.Receiver {

    private static final String LOG_TAG = ConfigurationSettingsActivity.class.getSimpleName();

    /**
     * Request code for CheckPwActivity; onActivityResult matches it to route a passed password
     * check to the developer or QA screen.
     */
    private final static int REQUEST_CHECK_PW_SETTINGS = 1;

    /**
     * Each key must equal a key in the configuration_settings XML, or findPreference returns null;
     * category keys are passed to removePreference, and item keys are used with findPreference and
     * the two dispatch methods.
     */
    private final static String KEY_CATEGORY_GENERAL = "pref_category_general"; //Displays general preferences
    private final static String KEY_CATEGORY_OTHERS = "pref_category_others"; //Displays other preferences
    private final static String KEY_CATEGORY_SETTINGS = "pref_category_settings"; //Displays setting related preferences
    private final static String KEY_CATEGORY_HOMESCREEN = "pref_category_homescreen"; //Displays homescreen related preferences
    private final static String KEY_CATEGORY_DEMORESET_SETTINGS = "pref_category_demoreset_settings"; //Displays demo reset related preferences
    private final static String KEY_CATEGORY_DEMOCONTENT = "pref_category_democontent"; //Displays demo content related preferences
    private final static String KEY_SET_DATE_TIME = "set_date_time";
    private final static String KEY_SET_LANGUAGE_LOCALE = "set_language_locale";
    private final static String KEY_DELETE_HIDDEN_FOLDERS = "delete_hidden_folders";
    private final static String KEY_CONFIGURE_CHANNEL = "configure_store_channel";
    private final static String KEY_CONFIGURE_ACCOUNTS = "configure_accounts";
    private final static String KEY_CONFIGURE_APPS = "configure_apps";
    private final static String KEY_COLOR_SETTINGS = "color_settings";
    private final static String KEY_NIGHT_MODE = "night_mode";
    private final static String KEY_ADVANCED_SETTINGS = "advanced_settings";
    private final static String KEY_ADVANCED_DEMORESET = "advanced_demoreset_settings";
    private static final String KEY_FORCE_5GHZ_WIFI = "switch_force_5ghz_wifi";
    private final static String KEY_ALLOW_MOBILE_DATA = "allow_mobile_data";

    /**
     * These item keys are matched one by one in onPreferenceClick or onPreferenceChange, so adding
     * an entry needs both a key here and a branch there.
     */
    private final static String KEY_WIFI_BACKUPRESTORE = "wifi_backup_restore";
    private final static String KEY_SHARE_APP = "share_app";
    private final static String KEY_CLEAR_DEMOCONTENT = "clear_democontent";
    private final static String KEY_RESTORE_DEMOCONTENT = "restore_democontent";
    private final static String KEY_BACKUP_DEMOCONTENT = "backup_democontent";
    private final static String KEY_SWITCH_EXPERIENCE = "switch_experience";
    private final static String KEY_DISABLE_FACTORY_DATA_RESET = "disable_factory_data_reset";
    private static final String KEY_CATEGORY_STOREINFO = "configure_storeinfo";
    private static final String KEY_POWER_OFF = "power_off_device";
    private static final String KEY_BEACON_SETTINGS = "beacon_settings";
    private final static String KEY_BACKUP_HS = "backup_homescreen";
    private final static String KEY_RESTORE_HS = "reset_homescreen";
    private final static String KEY_DEVELOPER_MODE = "allow_developer_mode";
    private final static String KEY_HEADPHONE = "allow_headphone";

    /**
     * Kept as fields so later handlers can flip checked or enabled state; powerOffDevice stays
     * null when auto power-on is supported, which is why every use of it is null-checked.
     */
    private SwitchPreference allowMobileData;
    private SwitchPreference backupDemoContent;
    private SwitchPreference powerOffDevice;
    private SwitchPreference disableFactoryDataReset;
    private SwitchPreference switchForce5GhzWifi;
    private SwitchPreference allowDevMode;
    private SwitchPreference allowHeadphone;
    private Preference clearDemoContent;
    private Preference deleteHiddenFolders;
    private Preference advancedDemoreset;
    /**
     * One shared receiver, passed to MediaIntentService as the receiverTag extra and pointed at
     * this activity in onCreate.
     */
    private MediaResultReceiver mResultReceiver;

    /**
     * Sends the user to MainActivity and finishes this screen when the experience-changed local
     * broadcast arrives.
     */
    private final BroadcastReceiver expChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent inIntent) {
            gotoMainActivity(context);
        }
    };

    /**
     * Resolves activities in the beacon service package that answer the settings action; the list
     * is empty when nothing matches, which both hasBeaconSettings and onBeaconSettings test for.
     */
    private List<ResolveInfo> getBeaconResolveInfo() {
        Intent intent = new Intent();
        intent.setAction("com.samsung.sta.mi.rm.ACTION_SETTINGS");
        intent.setPackage("com.samsung.sta.mi.service.beacon");

        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * Starts MainActivity in a new task and then finishes this screen, so it is not left on the
     * stack under the main screen.
     */
    private void gotoMainActivity(Context context) {
        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
        finish();
    }

    /**
     * True when at least one beacon settings activity resolves; onCreate uses it to keep or drop
     * the whole others category.
     */
    private boolean hasBeaconSettings() {
        return getBeaconResolveInfo().size() > 0;
    }

    /**
     * Re-resolves at click time and launches the first match by explicit component, adding launch
     * extras from StaUtils; when nothing resolves the tap does nothing.
     */
    private boolean onBeaconSettings(Preference preference) {
        Log.d(LOG_TAG, "Show Beacon Settings");
        try {
            List<ResolveInfo> resolveInfoList = getBeaconResolveInfo();
            if (resolveInfoList.size() > 0) {
                ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                Intent intent = new Intent();
                intent.setComponent(name);
                intent.putExtras(StaUtils.getLaunchExtras(this));
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
        return true;
    }

    /**
     * Attaches both listeners and returns the preference, or returns null when the key is not in
     * the current hierarchy, for example after removePreference; callers that keep the result must
     * allow for null.
     */
    private Preference setPreference(String pref) {
        Preference preference = findPreference(pref);
        if (preference != null) {
            preference.setOnPreferenceChangeListener(this);
            preference.setOnPreferenceClickListener(this);
        }
        return preference;
    }

    /**
     * When removePref is false the found preference is also disabled; when true this behaves
     * exactly like the one-argument form.
     */
    private Preference setPreference(String pref, boolean removePref) {
        Preference preference = setPreference(pref);
        if (!removePref && preference != null) {
            preference.setEnabled(false);
        }
        return preference;
    }

    /**
     * Stores the custom-content flag and ties demo reset to it: custom content on disables demo
     * reset, custom content off re-enables it.
     */
    private void setSetting(boolean isDemoContentEnabled) {
        AppSettings.getInstance().enableCustomContent(isDemoContentEnabled);
        if (isDemoContentEnabled) {
            StaUtils.disableDemoReset(this, true);
        } else {
            StaUtils.enableDemoReset(this);
        }
    }

    /**
     * The clear button is enabled only while custom content exists; the whole step is skipped on
     * builds without demo reset, where onCreate removes the demo content category.
     */
    private void updateDemoContent() {
        if (AppSettings.buildConfig().DEMORESET_ENABLED) {
            clearDemoContent.setEnabled(MediaManager.hasCustomContent());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_PW_SETTINGS: {
                // Only a RESULT_OK reply with non-null data and a true ret extra opens a screen;
                // type developer opens DeveloperSettingsActivity, qa opens SettingActivity, and
                // any other type opens nothing.
                if (resultCode == RESULT_OK && data != null) {
                    boolean ret = data.getBooleanExtra("ret", false);
                    if (ret) {
                        String authType = data.getStringExtra("type");
                        if ("developer".equals(authType)) {
                            startActivity(new Intent(this, DeveloperSettingsActivity.class));
                        } else if ("qa".equals(authType)) {
                            startActivity(new Intent(this, SettingActivity.class));
                        }
                    }
                }
                break;
            }
        }
        // Passed on to the superclass for every request code, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onAdvancedDemoreset(Preference preference) {
        Log.d(LOG_TAG, "launch advanced demoreset");
        startActivity(new Intent(this, AdvancedDemoresetActivity.class));
        return true;
    }

    /**
     * Plain launcher; the other sub-screen handlers below follow the same pattern and return true
     * to mark the tap handled.
     */
    public boolean onAdvancedSettings(Preference preference) {
        Log.d(LOG_TAG, "Show Advanced Settings");
        startActivity(new Intent(this, AdvancedSettingsActivity.class));
        return true;
    }

    public void onAllowMobileData(Preference preference, Object newValue) {
        // Switch preferences deliver a Boolean, so the cast holds; the value is only stored in
        // ConfigSettings.
        boolean newAllowMobileDataValue = (Boolean) newValue;
        ConfigSettings.instance(this).setUseMobileData(newAllowMobileDataValue);
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this screen is
        // still there on return.
        moveTaskToBack(true);
    }

    public void onBackupDemoContent(Preference preference, Object newValue) {
        // newValue is the state the switch is moving to: turning it off sends action_backup and
        // turning it on sends action_restore. Because onPreferenceChange returns true the switch
        // already shows the new state, and onReceiveResult later copies that state into the
        // custom-content setting.
        boolean newCustomContentValue = (Boolean) newValue;
        Intent intent = new Intent(this, MediaIntentService.class);
        if(!newCustomContentValue){
            intent.setAction("action_backup");
        }
        else{
            intent.setAction("action_restore");
        }
        // receiverTag carries the shared receiver so the service can report completion to
        // onReceiveResult, which also closes the progress dialog opened here.
        intent.putExtra("receiverTag", mResultReceiver);
        startService(intent);
        showProgressDialog(getString(R.string.operation_wait));
    }

    public boolean onBackupHS(Preference preference) {
        Log.d(LOG_TAG, "Backup Homescreen");
        // Writes the home screen layouts to the two backup folders named in StaPath; onRestoreHS
        // reads from the same two folders.
        BRManager.backupHS(this, StaPath.BACKUP_HS_FOLDER, StaPath.BACKUP_DEX_HS_FOLDER);
        return true;
    }

    public boolean onClearDemoContent(Preference preference) {
        Log.d(LOG_TAG, "Clear demo content");
        Intent intent = new Intent(this, MediaIntentService.class);
        // A code 0 result for action_reset makes onReceiveResult uncheck the backup switch, which
        // turns custom content off.
        intent.setAction("action_reset");
        intent.putExtra("receiverTag", mResultReceiver);
        startService(intent);
        showProgressDialog(getString(R.string.operation_wait));
        return true;
    }

    public boolean onColorSettings(Preference preference) {
        Log.d(LOG_TAG, "Color settings");
        startActivity(new Intent(this, ColorSettingsActivity.class));
        return true;
    }

    public boolean onConfigureAccounts(Preference preference) {
        Log.d(LOG_TAG, "Configure accounts for store");
        Intent intent = new Intent(this, AccountsActivity.class);
        // USES_DPM builds open AccountsActivity; all other builds open
        // StoreAccountsSettingsActivity instead.
        if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
            intent = new Intent(this, StoreAccountsSettingsActivity.class);
        }
        startActivity(intent);
        return true;
    }

    public boolean onConfigureApps(Preference preference) {
        Log.d(LOG_TAG, "Configure apps for store");
        startActivity(new Intent(this, StoreAppsSettingsActivity.class));
        return true;
    }

    public boolean onConfigureChannel(Preference preference) {
        Log.d(LOG_TAG, "Configure channel/storeid for store");
        startActivity(new Intent(this, StoreChannelSettingsActivity.class));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded before any findPreference below; the unchecked casts assume these
        // keys are declared as switches.
        addPreferencesFromResource(R.xml.configuration_settings);

        // Points the shared receiver at this activity so media job results arrive in
        // onReceiveResult.
        mResultReceiver = MediaResultReceiver.getInstance(this);
        mResultReceiver.setReceiver(this);
        BuildConfig buildConfig = AppSettings.buildConfig();

        disableFactoryDataReset = (SwitchPreference) findPreference(KEY_DISABLE_FACTORY_DATA_RESET);
        // The switch reads on when the device policy disallows factory reset.
        disableFactoryDataReset.setChecked(!EdmPolicyUtils.isFactoryResetAllowed(this));

        // Builds without factory reset show the switch on regardless of the policy read just
        // above.
        if(!buildConfig.FACTORYRESET_ENABLED){
            // Disable factory reset
            disableFactoryDataReset.setChecked(true);
        }

        disableFactoryDataReset.setOnPreferenceChangeListener(this);

        // The power-off switch is kept only when auto power-on is unsupported; otherwise it is
        // removed and the field stays null.
        if (!EdmPolicyUtils.isAutoPowerOnSupported(this)) {
            powerOffDevice = (SwitchPreference) findPreference(KEY_POWER_OFF);
            powerOffDevice.setChecked(RetailModePolicyUtil.isPowerOffAllowed(this));
            powerOffDevice.setOnPreferenceChangeListener(this);
        } else {
            removePreference(KEY_CATEGORY_GENERAL, KEY_POWER_OFF);
        }

        allowDevMode = (SwitchPreference) findPreference(KEY_DEVELOPER_MODE);

        // Without the developer-mode API the entry is disabled and removed; with it, the switch
        // reflects the current policy and gets the listener.
        if (!EdmPolicyUtils.supportsDeveloperModeAPI(this)) {
            allowDevMode.setEnabled(false);
            removePreference(KEY_CATEGORY_GENERAL, KEY_DEVELOPER_MODE);
        }
        else {
            allowDevMode.setChecked(EdmPolicyUtils.isDeveloperModeAllowed(this));
            allowDevMode.setOnPreferenceChangeListener(this);
        }

        allowHeadphone = (SwitchPreference) findPreference(KEY_HEADPHONE);

        // Same pattern for headphones: removed without API support, otherwise checked from the
        // current policy.
        if (!EdmPolicyUtils.supportsHeadphoneAPI(this)) {
            allowHeadphone.setEnabled(false);
            removePreference(KEY_CATEGORY_GENERAL, KEY_HEADPHONE);
        }
        else {
            allowHeadphone.setChecked(EdmPolicyUtils.isHeadphoneEnabled(this));
            allowHeadphone.setOnPreferenceChangeListener(this);
        }

        switchForce5GhzWifi = (SwitchPreference) findPreference(KEY_FORCE_5GHZ_WIFI);

        // Wired only when the key is present in the loaded hierarchy.
        if (switchForce5GhzWifi != null) {
            switchForce5GhzWifi.setChecked(ConfigSettings.instance(this).getForce5GhzWifi());
            switchForce5GhzWifi.setOnPreferenceChangeListener(this);
        }

        backupDemoContent = (SwitchPreference) findPreference(KEY_BACKUP_DEMOCONTENT);
        // Mirrors whether custom content is currently enabled.
        backupDemoContent.setChecked(AppSettings.getInstance().isCustomContentEnabled());
        backupDemoContent.setOnPreferenceChangeListener(this);

        allowMobileData = (SwitchPreference) findPreference(KEY_ALLOW_MOBILE_DATA);
        // Mirrors the stored mobile-data choice.
        allowMobileData.setChecked(ConfigSettings.instance(this).getUseMobileData());
        allowMobileData.setOnPreferenceChangeListener(this);

        String contentServerAddress = CloudUtils.getContentServer();
        ExperienceInfo experience = CloudHandler.getInstance(this).experienceInfo();
        Preference pref = setPreference(KEY_SWITCH_EXPERIENCE);

        // Switch experience stays enabled only when experience info exists, content sync is on and
        // the content server address is non-empty; for example, sync on with an empty address
        // leaves it disabled.
        if (experience == null || (pref != null && (!ConfigSettings.instance(this).isContentSyncEnabled() || contentServerAddress == null || contentServerAddress.length() == 0))) {
            pref.setEnabled(false);
        }

        // Register for local broadcasts
        IntentFilter intentFilter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts sent in this process reach
        // expChangedReceiver.
        intentFilter.addAction("com.samsung.retailcloud.experience.CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(expChangedReceiver, intentFilter);

        // Wires click and change listeners; results are stored only for entries whose enabled
        // state later code changes.
        setPreference(KEY_SHARE_APP);
        deleteHiddenFolders = setPreference(KEY_DELETE_HIDDEN_FOLDERS);
        setPreference(KEY_CONFIGURE_CHANNEL);
        setPreference(KEY_CONFIGURE_ACCOUNTS);
        setPreference(KEY_CONFIGURE_APPS);
        setPreference(KEY_SET_DATE_TIME);
        setPreference(KEY_SET_LANGUAGE_LOCALE);
        clearDemoContent = setPreference(KEY_CLEAR_DEMOCONTENT);
        setPreference(KEY_RESTORE_DEMOCONTENT);
        setPreference(KEY_COLOR_SETTINGS);
        setPreference(KEY_NIGHT_MODE);
        setPreference(KEY_ADVANCED_SETTINGS);
        setPreference(KEY_WIFI_BACKUPRESTORE);
        advancedDemoreset = setPreference(KEY_ADVANCED_DEMORESET);

        // Without DPM, the advanced demo reset entry is kept when advanced mode is on or either
        // demo reset setting has been stored; with DPM the whole demo reset category is removed.
        if(buildConfig.USES_DPM == false) {
            // Hide advanced demo reset settings unless advanced mode or demo reset settings exist
            boolean hasAdvanceDemoResetSettings = false;
            if (buildConfig.IS_LDU) {
                // On IS_LDU builds the listener is detached before the mobile-data switch is
                // removed.
                allowMobileData.setOnPreferenceChangeListener(null);
                removePreference(KEY_CATEGORY_DEMORESET_SETTINGS, KEY_ALLOW_MOBILE_DATA);
            }
            boolean showAdvancedDemoresetForLDU = AppSettings.getInstance().advancedMode();
            if (showAdvancedDemoresetForLDU) {
                hasAdvanceDemoResetSettings = true;
            } else {
                // Example: advanced mode off but demo_reset_interval stored still keeps the entry,
                // and it is enabled.
                if (RMSettings.hasSetting(this, "enable_demo_reset") || RMSettings.hasSetting(this, "demo_reset_interval")) {
                    hasAdvanceDemoResetSettings = true;
                }
            }
            if (!hasAdvanceDemoResetSettings) {
                removePreference(KEY_CATEGORY_DEMORESET_SETTINGS, KEY_ADVANCED_DEMORESET);
            } else {
                advancedDemoreset.setEnabled(true);
            }
        }else{
            // Always hide when DPM is used
            removePreference(KEY_CATEGORY_DEMORESET_SETTINGS, null);
        }

        // The beacon entry is wired only when a beacon settings activity resolves; otherwise the
        // whole others category is removed.
        if (hasBeaconSettings()) {
            setPreference(KEY_BEACON_SETTINGS);
        } else {
            removePreference(KEY_CATEGORY_OTHERS, null);
        }

        // Debug mode gates the restore demo content entry, the homescreen category and, in part,
        // advanced settings.
        boolean debugEnabled = AppSettings.getInstance().debugMode();

        // Hide restore demo content when debug mode is off
        if(!debugEnabled){
            removePreference(KEY_CATEGORY_DEMOCONTENT , KEY_RESTORE_DEMOCONTENT);
        }

        // Homescreen backup/restore only without DPM, with the advanced flag set and debug mode on
        boolean isAdvancedMode =  AppSettings.getInstance().getBuildConfig().USES_DPM;
        // isAdvancedMode holds USES_DPM; the homescreen category stays only when USES_DPM is
        // false, advanced_mode_enabled is true and debug is on, and only then do both entries get
        // listeners.
        boolean hasAdvancedFlag = RMSettings.getSettingAsBoolean(this , "advanced_mode_enabled");
        if(isAdvancedMode || !hasAdvancedFlag || !debugEnabled){
            removePreference(KEY_CATEGORY_HOMESCREEN, null);
        }else{
            setPreference(KEY_BACKUP_HS);
            setPreference(KEY_RESTORE_HS);
        }

        // Hide advanced settings when demo reset is disabled,
        // or when debug is off and no settings features are available
        Set<String> set = ConfigSettings.instance(this).getSettingsFeatures();

        // Example: demo reset on, debug off and an empty feature set removes the entry; with debug
        // on it stays even when the set is empty.
        if(!buildConfig.DEMORESET_ENABLED || (!debugEnabled && set.isEmpty())){
            removePreference(KEY_CATEGORY_SETTINGS, KEY_ADVANCED_SETTINGS);
        }

        // Builds without demo reset lose the headphone, store apps and accounts, language, color
        // and night mode entries plus the demo content and demo reset categories.
        if (buildConfig.DEMORESET_ENABLED) {
            updateDemoContent();
        }else{
            removePreference(KEY_CATEGORY_GENERAL, KEY_HEADPHONE);
            removePreference(KEY_CATEGORY_STOREINFO, KEY_CONFIGURE_APPS);
            removePreference(KEY_CATEGORY_STOREINFO, KEY_CONFIGURE_ACCOUNTS);
            removePreference(KEY_CATEGORY_SETTINGS, KEY_SET_LANGUAGE_LOCALE);
            removePreference(KEY_CATEGORY_SETTINGS, KEY_COLOR_SETTINGS);
            removePreference(KEY_CATEGORY_SETTINGS, KEY_NIGHT_MODE);
            removePreference(KEY_CATEGORY_DEMOCONTENT , null);
            removePreference(KEY_CATEGORY_DEMORESET_SETTINGS, null);

        }

        // Build flags are checked after the policy checks, so they also remove entries the earlier
        // steps kept.
        if (!buildConfig.POWEROFF_ENABLED) {
            removePreference(KEY_CATEGORY_GENERAL, KEY_POWER_OFF);
        }

        if (!buildConfig.DEVMODE_ENABLED) {
            removePreference(KEY_CATEGORY_GENERAL, KEY_DEVELOPER_MODE);
        }
    }

    public boolean onDeleteHiddenFoldersClick(Preference preference) {
        // The dialog only opens while the entry is enabled; yes deletes the destination folder
        // when it exists and shows a toast either way, and cancel does nothing.
        if(deleteHiddenFolders.isEnabled()){    // only offered while the option is enabled
            createDialog().setCancelable(true).setMessage(R.string.delete_hidden).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    File f = new File(StaPath.DEFAULT_DST_PATH);
                    if(f.exists()){
                        FileUtils.deleteDirectory(StaPath.DEFAULT_DST_PATH);
                        showToast("Files Deleted Successfully");
                    } else {
                        showToast("Files Already Deleted");
                    }
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
        // Returns false for every tap, so the tap is never reported as handled here.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(expChangedReceiver);
        super.onDestroy();
    }

    public boolean onDevModeChange(Preference preference, Object newValue) {
        boolean isActive = ((Boolean) newValue).booleanValue();
        RMSettings settings = RMSettings.getInstance(this);
        // Only records allow_developer_mode in RMSettings; no device policy is changed here.
        settings.setSetting("allow_developer_mode", isActive);

        return true;
    }

    public void onFactoryResetPrefChange(Preference preference, Object newValue) {
        // true means the user switched factory reset to disabled: retail config is initialised,
        // device admin is activated if inactive, an app backup runs with any failure only printed,
        // and delete hidden folders is disabled.
        boolean isActive = (Boolean) newValue;
        if (isActive) {
            RetailModePolicyUtil.initializeRetailConfig(this);

            RestoreManager restoreManager = new AppRestoreManager(getApplicationContext());
            if(EdmPolicyUtils.isAdminActive(this)==false) {
                EdmPolicyUtils.activateAdmin(this, null);
            }
            try
            {
                restoreManager.onBackup();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deleteHiddenFolders != null) {
                //Disable the menu item.
                deleteHiddenFolders.setEnabled(false);
            }

        } else {
            // Switching off is confirmed first: yes unchecks, re-enables delete, checks power-off,
            // deactivates RMSettings and restarts at MainActivity after finishing the task's
            // activities; no puts the switch back on.
            createDialog().setMessage(R.string.disable_factory_reset_confirmation).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    disableFactoryDataReset.setChecked(false);
                    if (deleteHiddenFolders != null) {
                        //Enable the menu item.
                        deleteHiddenFolders.setEnabled(true);
                    }
                    if(powerOffDevice!=null){
                        powerOffDevice.setChecked(true);
                    }
                    RMSettings.deactivate(ConfigurationSettingsActivity.this);

                    finishAffinity();
                    startActivity(MainActivity.class);
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    disableFactoryDataReset.setChecked(true);
                }
            }).show();
        }

        // Runs at once in both branches, before any dialog answer, so the power-off switch shows
        // the policy as it is now.
        if(powerOffDevice!=null) {
            // sync power off switch with the current policy
            powerOffDevice.setChecked(EdmPolicyUtils.isPowerOffAllowed(this));
        }
    }

    public void onForceWifiPrefChange(Preference preference, Object newValue) {
        boolean isActive = ((Boolean) newValue).booleanValue();
        ConfigSettings.instance(this).setForce5GhzWifi(isActive);
    }

    public boolean onHeadphoneChange(Preference preference , Object newValue) {
        boolean isActive = (Boolean) newValue;
        Log.d(LOG_TAG, "Allow Headphone - " + isActive);
        ConfigSettings.instance(this).allowHeadphone(isActive);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Items are matched by title text, so each title added in onPrepareOptionsMenu must come
        // from the same string resource checked here.
        CharSequence actionString = item.getTitle();
        if (getString(R.string.developer_options).equals(actionString)) {
            // Builds with Log.DEBUG skip the password check; others go through CheckPwActivity and
            // onActivityResult.
            if (Log.DEBUG) {
                Intent intent = new Intent(this, DeveloperSettingsActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CheckPwActivity.class);
                intent.putExtra("auth_type", "developer");
                startActivityForResult(intent, REQUEST_CHECK_PW_SETTINGS);
            }
        } else if (getString(R.string.device_info).equals(actionString)) {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            // param_mode 1 is passed to DeviceInfoActivity.
            intent.putExtra("param_mode", 1);
            startActivity(intent);
        } else if (getString(R.string.wipe).equals(actionString)) {
            // Wipe clears cloud state and all stored settings, closes every activity of the task,
            // then ends the process.
            CloudHandler.getInstance(this).wipe();
            RMSettings.getInstance(this).wipeAll();
            finishAffinity();
            System.exit(0);
        } else if (getString(R.string.sync_now).equals(actionString)) {
            // Returns to the main screen only when syncNow reports true.
            if(CloudHandler.getInstance(this).syncNow()) {
                gotoMainActivity(ConfigurationSettingsActivity.this);
            }
        } else if (getString(R.string.exit).equals(actionString)) {
            System.exit(0);
        }
        // The superclass is still called after any of the branches that do not end the process.
        return super.onMenuItemSelected(featureId, item);
    }

    public boolean onNightModeSettings(Preference preference) {
        Log.d(LOG_TAG, "Night mode settings");
        startActivity(new Intent(this, NightModeActivity.class));
        return true;
    }

    public boolean onPowerOffChange(Preference preference, Object newValue) {
        boolean powerOff = ((Boolean) newValue).booleanValue();
        // Applied straight to the device policy with no confirmation.
        EdmPolicyUtils.allowPowerOff(this, powerOff);
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Dispatches by key and always returns true, so the new value is accepted even for
        // unmatched keys, and handler return values are ignored.
        final String key = preference.getKey();

        if (KEY_DISABLE_FACTORY_DATA_RESET.equals(key)) {
            onFactoryResetPrefChange(preference, newValue);
        } else if (KEY_FORCE_5GHZ_WIFI.equals(key)) {
            onForceWifiPrefChange(preference, newValue);
        } else if (KEY_POWER_OFF.equals(key)) {
            onPowerOffChange(preference, newValue);
        } else if (KEY_DEVELOPER_MODE.equals(key)) {
            onDevModeChange(preference, newValue);
        }
        else if (KEY_HEADPHONE.equals(key)) {
            onHeadphoneChange(preference, newValue);
        }
        else if (KEY_BACKUP_DEMOCONTENT.equals(key)) {
            onBackupDemoContent(preference, newValue);
        } else if (KEY_ALLOW_MOBILE_DATA.equals(key)) {
            onAllowMobileData(preference, newValue);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns the matched handler's result; unknown keys return false.
        final String key = preference.getKey();
        if (key.equals(KEY_DELETE_HIDDEN_FOLDERS)) {
            return onDeleteHiddenFoldersClick(preference);
        }else if (key.equals(KEY_SWITCH_EXPERIENCE)) {
            return onSwitchExperience(preference);
        } else if (key.equals(KEY_SHARE_APP)) {
            return onShareApp(preference);
        } else if (key.equals(KEY_CONFIGURE_CHANNEL)) {
            return onConfigureChannel(preference);
        } else if (key.equals(KEY_CONFIGURE_ACCOUNTS)) {
            return onConfigureAccounts(preference);
        } else if (key.equals(KEY_CONFIGURE_APPS)) {
            return onConfigureApps(preference);
        } else if (key.equals(KEY_SET_DATE_TIME)) {
            return onSetDateTime(preference);
        } else if (key.equals(KEY_SET_LANGUAGE_LOCALE)) {
            return onSetLanguage(preference);
        } else if (key.equals(KEY_CLEAR_DEMOCONTENT)) {
            return onClearDemoContent(preference);
        } else if (key.equals(KEY_RESTORE_DEMOCONTENT)) {
            return onRestoreDemoContent(preference);
        } else if (key.equals(KEY_COLOR_SETTINGS)) {
            return onColorSettings(preference);
        } else if (key.equals(KEY_NIGHT_MODE)) {
            return onNightModeSettings(preference);
        } else if (key.equals(KEY_ADVANCED_SETTINGS)) {
            return onAdvancedSettings(preference);
        } else if (key.equals(KEY_WIFI_BACKUPRESTORE)) {
            return onWifiRestoreSettings(preference);
        } else if (key.equals(KEY_BEACON_SETTINGS)) {
            return onBeaconSettings(preference);
        } else if (key.equals(KEY_BACKUP_HS)) {
            return onBackupHS(preference);
        } else if (key.equals(KEY_RESTORE_HS)) {
            return onRestoreHS(preference);
        } else if (key.equals(KEY_ADVANCED_DEMORESET)) {
            return onAdvancedDemoreset(preference);
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs before each showing, so items would pile up otherwise.
        menu.clear();

        final AppSettings appSettings = AppSettings.getInstance();

        menu.add(R.string.sync_now);
        // Developer options appear only in dev mode.
        if (appSettings.devMode()) menu.add(R.string.developer_options);
        boolean hasAdvanceFlag = RMSettings.getSettingAsBoolean(this, "advanced_mode_enabled");

        // Wipe and exit appear on Log.DEBUG builds, or when debug mode and advanced_mode_enabled
        // are both on.
        if (Log.DEBUG || (appSettings.debugMode() && hasAdvanceFlag)) {
            menu.add(R.string.wipe);
            menu.add(R.string.exit);

        }
        menu.add(R.string.device_info);

        return super.onPrepareOptionsMenu(menu);
    }


    public boolean onRestoreDemoContent(Preference preference) {
        Log.d(LOG_TAG, "Restore demo content");
        Intent intent = new Intent(this, MediaIntentService.class);
        // action_restore_all is sent through the same receiver and progress dialog as the other
        // demo content jobs.
        intent.setAction("action_restore_all");
        intent.putExtra("receiverTag", mResultReceiver);
        startService(intent);
        showProgressDialog(getString(R.string.operation_wait));
        return true;
    }

    public boolean onRestoreHS(Preference preference) {
        Log.d(LOG_TAG, "Restore Homescreen");
        // Reads the same two folders that onBackupHS writes.
        BRManager.restoreHS(this, StaPath.BACKUP_HS_FOLDER, StaPath.BACKUP_DEX_HS_FOLDER);
        return true;
    }

    public boolean onSetDateTime(Preference preference) {
        Log.d(LOG_TAG, "Set new date/time");
        startActivity(new Intent(this, DateTimeSettingsActivity.class));
        return true;
    }

    public boolean onSetLanguage(Preference preference) {
        Log.d(LOG_TAG, "Set language");
        startActivity(new Intent(this, LanguageSettingsActivity.class));
        return true;
    }

    public boolean onShareApp(Preference preference) {
        Log.d(LOG_TAG, "Share App with other device");
        List<String> apkPathList = new ArrayList<>();
        // Shares the installed package file of this app itself through FileUtils.shareFile.
        apkPathList.add(getPackageCodePath());
        FileUtils.shareFile(getApplicationContext(), apkPathList.toArray(new String[apkPathList.size()]));
        return true;
    }

    public boolean onSwitchExperience(Preference preference) {
        Log.d(LOG_TAG, "Share App with other device");
        // Hands the switch to mStaService and reports the tap handled.
        mStaService.switchExperience();
        return true;
    }

    public boolean onWifiRestoreSettings(Preference preference) {
        Log.d(LOG_TAG, "Show Wifi Restore Settings");
        startActivity(new Intent(this, WiFiSettingsActivity.class));
        return true;
    }

    @Override
    public void onReceiveResult(Context context , int resultCode, Bundle result) {

        // Only a code 0 result for action_reset unchecks the backup switch. Any result then copies
        // the switch state into the custom-content setting, closes the dialog and refreshes the
        // clear button; for example, a successful clear leads to setSetting(false), which
        // re-enables demo reset.
        if(resultCode == 0){
            String action = result.getString("action");
            if(action.equals("action_reset")){
                backupDemoContent.setChecked(false);
            }
        }
        setSetting(backupDemoContent.isChecked());
        closeProgressDialog();
        updateDemoContent();
    }
}
