/*
 * Puts a retail demo device back to a fixed baseline of system settings, accounts and notification
 * rules, and adjusts brightness and radios through power callbacks. A single shared instance,
 * bound to the application context, receives lifecycle calls. onBackup applies the SSID allowlist,
 * records the current accounts in private preferences, then resets settings. onRestore first
 * removes accounts missing from that record, then runs the same reset. Both leave power save when
 * the foreground package is known and is not the demo package. Many writes go through helpers that
 * read a Settings table first and write only on a difference, and hidden platform APIs are reached
 * by reflection, with those failures logged.
 */
package com.samsung.sta.mi.rm.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.IWindowManager;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.config.model.StoreDefineAccount;
import com.samsung.sta.mi.helper.ApplicationOperations;
import com.samsung.sta.mi.lang.LocaleInfo;
import com.samsung.sta.mi.lang.LocaleManager;
import com.samsung.sta.mi.proxy.SystemProperties;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.rm.accounts.DeviceAccount;
import com.samsung.sta.mi.rm.manager.settings.MotionSettings;
import com.samsung.sta.mi.rm.power.PowerOptimizable;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.NfcUtil;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.rm.wifi.WiFiController;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves both the restore lifecycle and the power callbacks from one instance, so the firstTime
 * flag and the motion helper persist across every backup and restore in the process.
 */
public class SettingRestoreManager implements RestoreManager, PowerOptimizable {
	private static final String LOG_TAG = "RetailMode.SettingRestoreManager";
	
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SettingRestoreManager gObj = null;
	/**
	 * Always the application context, because getInstance converts whatever context it receives.
	 */
	private Context mAppContext = null;
	/**
	 * Built once in the constructor; setToDefaultSettings passes it the configured default motion
	 * value on each reset.
	 */
	private MotionSettings motionEnabler;
	
	// Font is reset only on the first run
	private boolean firstTime = true;
	
    /**
     * Public key names. setSmartScreen, enableSmartStay and resetQuickSetting write some of them
     * into the system settings table.
     */
    public static final String EREADING_DISPLAY_MODE = "e_reading_display_mode";
    public static final String STATUS_BAR_SERVICE = "statusbar";
    private static final String EDGE_SCREEN_SETTINGS_PACKAGE = "com.samsung.android.service.peoplestripe";
    public static final String INTELLIGENT_SCREEN_MODE = "intelligent_screen_mode";
    public static final String INTELLIGENT_SLEEP_MODE = "intelligent_sleep_mode";
    public static final String INTELLIGENT_ROTATION_MODE = "intelligent_rotation_mode";
    public static final String SMART_PAUSE ="smart_pause";
    public static final String SMART_SCROLL ="smart_scroll";
    private static final String DEFAULT_FONT_NAME = "default";
    private static final String INPUT_METHOD = "com.sec.android.inputmethod";
    private static final String SCREEN_MODE_AUTOMATIC_SETTING = "screen_mode_automatic_setting";
    private static final String SCREEN_MODE_SETTING = "screen_mode_setting";
    /**
     * Quarter-turn rotation indices, where 0 to 3 stand for 0, 90, 180 and 270 degrees.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;
    /**
     * Full scale of the system brightness value; setBrightness maps a 0 to 100 percentage onto
     * 0..255.
     */
    private static final int BRIGHTNESS_MAX = 255;
    /**
     * Both resetQuickSetting and resetPowerSavingMode set this key to 0.
     */
    private static final String DB_PSM_SWITCH = "psm_switch";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    
    /**
     * Root folder whose top-level contents removePrivateModeFiles deletes.
     */
    private final String PRIVATE_MODE_STORAGE="/storage/Private";
    /**
     * Disclaimer activity classes, one per release range, chosen by resetPrivateMode: KitKat and
     * older, Lollipop to Marshmallow, Nougat onward.
     */
    private final String PRIVATE_MODE_DISCLAIMER_KITKAT="com.android.settings.PersonalPageDisclaimer";
    private final String PRIVATE_MODE_DISCLAIMER_L="com.android.settings.personalpage.PersonalPageDisclaimer";
    private final String PRIVATE_MODE_DISCLAIMER_N = "com.samsung.android.settings.personalpage.PersonalPageDisclaimer";
    
    /**
     * Private, so instances come only from getInstance, which always passes an application
     * context.
     */
    private SettingRestoreManager(Context pContext) {
        mAppContext = pContext;
        motionEnabler = new MotionSettings(mAppContext);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. Only the first caller's
     * context is used, converted to its application context; the arguments of later calls are
     * ignored.
     */
    public static synchronized SettingRestoreManager getInstance(Context pContext) {
        if (gObj == null) {
            gObj = new SettingRestoreManager(pContext.getApplicationContext());
        }
        return gObj;
    }
    
    /**
     * No setup is needed; all work happens in onBackup, onRestore and the power callbacks.
     */
    @Override
    public void initManager() throws Exception {
        // Nothing to do
    }

    @Override
    public void deinitManager() throws Exception {
    	// Passes a null SSID list, which is the same value getAllowedSsid returns when no SSIDs
    	// are stored.
    	applyAllowSsid(null);
    	// true makes every installed app allowed to show notifications, whatever the configured
    	// list says. The settings package context supplies the resolver and preferences that are
    	// written.
    	resetNotifications(StaUtils.getPackageContext(mAppContext,"com.android.settings"), true);
    }
    
    /**
     * Any user interaction asks for 100 percent. setBrightness still keeps the result at or below
     * the configured value.
     */
    @Override
    public void onUserActivity(boolean userActivity) {
        Log.v(LOG_TAG, "onUserActivity : " + userActivity);
        setBrightness(100);
    }

    @Override
    public void onPowerLevelChange(int level, boolean charging) {
        Log.v(LOG_TAG, "onPowerLevelChange : " + level);
    }

    @Override
    public void onPowerStateChange(int state) {
        Log.v(LOG_TAG, "onPowerStateChange : " + state);
        // States 0 to 3 map to 25, 50, 75 and 100 percent. Any other state leaves brightness
        // unchanged.
        switch (state) {
            case 0:
                setBrightness(25);
                break;
            case 1:
                setBrightness(50);
                break;
            case 2:
                setBrightness(75);
                break;
            case 3:
                setBrightness(100);
                break;
        }
    }

    @Override
    public void onPowerSave(boolean powerSave) {
        Log.v(LOG_TAG, "onPowerSave : " + powerSave);
        ConfigSettings configSettings = ConfigSettings.instance(mAppContext);
        // Entering power save turns off smart stay, GPS, haptics and NFC. Bluetooth stays on only
        // if it is configured as always on. Wi-Fi is not switched here.
        if (powerSave) {
            enableSmartStay(false);
            enableGps(false);
            enableBluetooth(configSettings.bluetoothAlwaysOn()); // based on settings
            enableHaptic(false);
            Log.d(LOG_TAG, "++ NfcUtil.disable");
            NfcUtil.enable(mAppContext, false);
        } else {
            // Leaving power save first asks for full brightness. It then turns back on only the
            // features the configuration enables.
            setBrightness(100);
            if (configSettings.useTurnOnSmartstay()) {
                enableSmartStay(true);
            }
            if (configSettings.useTurnOnGPS()) {
                enableGps(true);
            }
            if (configSettings.useTurnOnWifi()) {
                enableWifi(true);
            }
            // Bluetooth, haptics and NFC come back on unconditionally, unlike smart stay, GPS and
            // Wi-Fi, which depend on configuration.
            enableBluetooth(true);
            enableHaptic(true);
            Log.d(LOG_TAG, "++ NfcUtil.enable");
            NfcUtil.enable(mAppContext, true);
            // The beam feature is enabled only after NFC itself has been switched on just above.
            if(ConfigSettings.instance(mAppContext).useTurnOnSBeam())
            {
                NfcUtil.enableSbeam(mAppContext);
                Log.d(LOG_TAG, "++ NfcUtil.enableSbeam");
            }
        }
    }

    /**
     * Takes a percentage and does nothing unless brightness control is configured. With
     * adjustBrightness, the configured value drops to the request but never rises above it;
     * without it, the request is ignored. Example: configured 80, adjust on, request 25 gives 25,
     * and (25*255+0.5)/100 = 63.755 casts to 63. With adjust off the result is (80*255+0.5)/100 =
     * 204.005, which casts to 204.
     */
    private void setBrightness(int brightness) {
        if (ConfigSettings.instance(mAppContext).useSetBrightness()) {
            Log.d(LOG_TAG, "setBrightness - " + brightness);
            ContentResolver cr = mAppContext.getContentResolver();
            ConfigSettings configSettings = ConfigSettings.instance(mAppContext);
            int lcdBrightnessValue = configSettings.getBrightnessValue();
            if (configSettings.adjustBrightness()) {
                if (brightness <= lcdBrightnessValue) {
                    lcdBrightnessValue = brightness;
                }
            }
            // The cast truncates toward zero: 100 gives 255, 50 gives 127.505 and so 127, 0 gives
            // 0.
            int lcdBrightness = (int)((lcdBrightnessValue * BRIGHTNESS_MAX + 0.5) / 100.0);
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, lcdBrightness);
            // Manual mode is forced so that automatic brightness does not replace the value just
            // written.
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

	/**
	 * Applies the default smart screen settings.
	 */
	private void setSmartScreen() {
		// Turns rotation and pause on and scroll off; each key is written only if its stored value
		// differs.
		ContentResolver cr = mAppContext.getContentResolver();
		resetSystemSetting(cr, INTELLIGENT_ROTATION_MODE,1);
		resetSystemSetting(cr, SMART_PAUSE,1);
		resetSystemSetting(cr, SMART_SCROLL,0);
	}
	
    /**
     * The configured value is in seconds and is turned into milliseconds, so 30 becomes 30000. A
     * configured 0 leaves the system timeout untouched. screenTimeout() must not return null,
     * because intValue is called on it.
     */
    public void setScreenTimeout() {
        ContentResolver cr = mAppContext.getContentResolver();
        ConfigSettings cs=ConfigSettings.instance(mAppContext);
        int screenTimeout =1000 * cs.screenTimeout().intValue();
        if (screenTimeout!=0) {
            resetSystemSetting(cr, Settings.System.SCREEN_OFF_TIMEOUT,screenTimeout);
            Log.i(LOG_TAG, "Scren timeout changed to : " + screenTimeout);
        } else {
            Log.i(LOG_TAG, "Screen timeout set to 0 so RetailMode donot configure screen timeout");
        }
    }
    
    /**
     * Runs only on releases after Marshmallow. Sets every blue light filter key, including its
     * schedule and opacity, to 0.
     */
    private void resetBlueLightFilter(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Log.d(LOG_TAG, "resetBlueLightFilter");
            ContentResolver cr = context.getContentResolver();
            resetSystemSetting(cr, "blue_light_filter",0);
            resetSystemSetting(cr, "blue_light_filter_off_time",0);
            resetSystemSetting(cr, "blue_light_filter_on_time",0);
            resetSystemSetting(cr, "blue_light_filter_opacity",0);
            resetSystemSetting(cr, "blue_light_filter_scheduled",0);
            resetSystemSetting(cr, "blue_light_filter_type",0);
        }
    }
    
    /**
     * The reset shared by onBackup and onRestore. It runs, in a fixed order: the config-gated
     * radio and sync steps, locale and notifications, display resets, per-feature resets against
     * the settings package context, then edge screen, mobile data, pen and clock format. An
     * exception from a step that does not catch its own errors skips every later step and
     * propagates to the lifecycle caller.
     */
    private void setToDefaultSettings() {
        Log.v(LOG_TAG, "setToDefaultSettings()");
        if (ConfigSettings.instance(mAppContext).useSetVolume()) {
            setVolumnMax(ConfigSettings.instance(mAppContext).getVolumeValue());
        }
        // Motion settings are applied on every reset, using the configured default value.
        motionEnabler.enableMotion(Config.instance(mAppContext).USE_DEFAULT_MOTION_VALUE);
        // Without a connection the full Wi-Fi restore runs. With one, the current network is kept
        // and Wi-Fi is at most switched on.
        if (!DeviceUtils.isConnected(mAppContext)) {
            Log.i(LOG_TAG, "Device has no internet connection; restore wifi");
            resetWifiSettings();
        } else {
            Log.i(LOG_TAG, "Device has internet connection; only enable wifi");
            if (ConfigSettings.instance(mAppContext).useTurnOnWifi()) {
                enableWifi(true);
            }
        }
        // Each of the following steps runs only when its configuration flag is set.
        if (ConfigSettings.instance(mAppContext).useResetAirplaneMode()) {
            resetAirplaneMode();
        }
        if (ConfigSettings.instance(mAppContext).useTurnOnScreenRotation()) {
            enableAutoRotate();
        }
        if (ConfigSettings.instance(mAppContext).useTurnOnSync()) {
            enableAllSync();
        }
        if (ConfigSettings.instance(mAppContext).useTurnOnGPS()) {
            enableGps(true);
        }
        if (ConfigSettings.instance(mAppContext).useSetDeviceName()) {
            resetDeviceName(mAppContext);
        }
        LocaleManager localeManager = LocaleManager.getInstance(mAppContext);
        LocaleInfo defaultLocale = localeManager.getDefault();
        LocaleInfo settingsLocale = localeManager.getSetting();
        // The system language changes only when the setting locale differs from the manager's
        // default locale.
        if (defaultLocale.equals(settingsLocale)) {
            Log.d(LOG_TAG, "No change in system language");
        } else {
            com.samsung.sta.mi.utils.StaUtils.changeSystemLanguage(settingsLocale.mLocale);
        }
        resetNotificationBar();
        // The font is reset once per instance. Only the first reset after the process starts
        // changes the font; later resets keep it.
        if (firstTime) {
            resetFont();
            firstTime = false;
        }
        resetScreenMode();
        setSmartScreen();
        setScreenTimeout();
        resetVPNProfile();
        resetCallLogs();
        resetQuickSetting();
        // The resets given settingContext write through the settings package's resolver and
        // preferences rather than this app's.
        Context settingContext =
                StaUtils.getPackageContext(mAppContext, SETTINGS_PACKAGE);
        resetOneHandedOperation(settingContext);
        resetPrivateMode(settingContext);
        resetAccessibilityMode(settingContext);
        resetTouchWizHome(settingContext);
        resetPowerSavingMode(settingContext);
        resetDefaultMessaging(settingContext);
        resetBlueLightFilter(settingContext);
        resetNotificationPanel(settingContext);
        resetDNDMode(settingContext);
        // false keeps the configured notification rules; deinitManager is the caller that passes
        // true.
        resetNotifications(settingContext,false);
        resetLockScreenSettings(settingContext);
        // Grants the write-settings and overlay permissions to the stored app packages when
        // configured; they are never revoked here.
        grantAdvancedPermissions();
        resetSoundSettings(settingContext);
        resetKeyboard(settingContext);
        resetTouchKeyLightDuration(settingContext);
        // 1 switches on all four LED indicator cases.
        resetLEDIndicatior(settingContext, 1);
        resetFlashlight(settingContext);
        // 1 turns on every useful feature except double-tap launch, which takes its own configured
        // value.
        resetUsefulFeatures(settingContext, 1);
        // 2 is the platform's never-sleep Wi-Fi policy value, and it is written unconditionally.
        resetWifiSleepPolicy(settingContext, 2);
        resetAdvancedFeatures(settingContext);
        // Resolution and zoom changes only take effect on releases after Marshmallow; on earlier
        // releases the methods return without work.
        if (ConfigSettings.instance(mAppContext).useResetScreenResolution()) {
            resetScreenResolution();
        }
        if (ConfigSettings.instance(mAppContext).useResetScreenZoom()) {
            resetScreenZoom(settingContext, ConfigSettings.instance(mAppContext).getScreenDensityParam());
        }
        resetLockScreenSecurity(settingContext);
        resetNavigationBar(settingContext);
        // The edge handle reset needs that package's own context, so it runs only when the package
        // is installed.
        if (StaUtils.isPackageExisted(mAppContext, EDGE_SCREEN_SETTINGS_PACKAGE)) {
            Context edgeContext = StaUtils.getPackageContext(mAppContext, EDGE_SCREEN_SETTINGS_PACKAGE);
            resetShowEdgeScreenHandleOn(edgeContext);
        }

        // Mobile data is written through the phone package's context. Config false writes 0 and
        // true writes 1, and nothing is written unless a SIM is ready.
        Context teleContext = StaUtils.getPackageContext(mAppContext, "com.android.phone");
        if (!ConfigSettings.instance(mAppContext).getUseMobileData()){
            resetUseMobileData(teleContext, 0);
        } else {
            resetUseMobileData(teleContext, 1);
        }
        // 1 is applied to every pen feature that resetSPen covers.
        if (ConfigSettings.instance(mAppContext).useResetSPen()) {
        	resetSPen(settingContext, 1);
        }
        // The clock format comes from the stored retail settings.
        reset24HourFormat(settingContext);
        resetStatusBarDisplay(settingContext);

    }

    /**
     * Does nothing unless configured. It builds a disclaimer intent whose extras ask it not to
     * show and to switch off. If private mode is on, files are deleted and the activity is
     * launched once. If it is off but auto-disable is set, the activity is launched, files are
     * deleted, and it is launched again after a 3 second sleep that blocks this thread. Any
     * exception, including a missing activity, is printed and skips the remaining steps.
     */
    private void resetPrivateMode(Context context) {
        ContentResolver cr = context.getContentResolver();    	
        if(ConfigSettings.instance(mAppContext).useResetPrivateMode()){
            int lockType,autoDisable;
            try{            	
                Intent intent =new Intent();
                intent.putExtra("donotshow", true);
                intent.putExtra("switchon", false);
                // Three-way split by release. Each branch adds NEW_TASK because the activity is
                // started from a non-activity context.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {		//Android L,M
                	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {//Android K
	                    intent.setClassName("com.android.settings", PRIVATE_MODE_DISCLAIMER_KITKAT)
	                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	} else {
                		Log.d(LOG_TAG, "resetPrivateMode");
                        intent.setClassName(SETTINGS_PACKAGE, PRIVATE_MODE_DISCLAIMER_L)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	}
                } else{
               		Log.d(LOG_TAG, "resetPrivateMode...Android N");
                    intent.setClassName(SETTINGS_PACKAGE, PRIVATE_MODE_DISCLAIMER_N)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any nonzero value counts as enabled.
                if (Settings.System.getInt(cr, "personal_mode_enabled", 0)!=0) {
                	removePrivateModeFiles(); 
                    Log.d(LOG_TAG, "disable Private");
                    context.startActivity(intent);
                } else {
                    autoDisable = Settings.System.getInt(cr, "personal_mode_auto_disable_when_screen_off", 0); 
                    // Only exactly 1 triggers the launch-delete-wait-launch sequence; other values
                    // skip it.
                    if (1 == autoDisable) {
                        context.startActivity(intent);
                        removePrivateModeFiles();
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d(LOG_TAG, "disable Private"); 
                        context.startActivity(intent);
                    }           	    	
                }    	            
                // The three keys are zeroed even when no activity was launched, so later runs see
                // private mode off.
                resetSystemSetting(cr, "personal_mode_enabled", 0);
                lockType = 0;
                resetSystemSetting(cr, "personal_mode_lock_type", lockType);
                autoDisable = 0;
                resetSystemSetting(cr, "personal_mode_auto_disable_when_screen_off", autoDisable);
            } catch(Exception e){
                e.printStackTrace();
            }
        }    	
    }
    //deletion of private mode files
    private void removePrivateModeFiles()
    {
        Log.d(LOG_TAG, "removePrivateModeFiles :"+PRIVATE_MODE_STORAGE);
        // Returns quietly when the path is not an existing directory, or when listFiles returns
        // null because the folder cannot be read.
        File mFile=new File(PRIVATE_MODE_STORAGE);
        if(mFile.isDirectory() && mFile.exists())
        {
            File[]files=mFile.listFiles();
            if(files==null)
            {
                Log.d(LOG_TAG, "No files in private mode.");
                return;
            }
            // Plain files are deleted one by one and their delete results are ignored. Subfolders
            // other than one named exactly Android are removed recursively by path through
            // FileUtils.
            for (File file : files) {			
                Log.d(LOG_TAG, "file :"+file.getName());
                if (!file.isDirectory()) {
                    Log.d(LOG_TAG, "deleting file :"+file.getName());
                    file.delete();
                }
                else if(!file.getName().equals("Android"))
                {
                    Log.d(LOG_TAG, "deleting folder :"+file.getName());
                    FileUtils.deleteDirectory(PRIVATE_MODE_STORAGE+File.separator+file.getName());
                }
            }
        }
    }
    
    /**
     * Fixed values: direct share on, HDR effect off, pointer speed 0.
     */
    private void resetAdvancedFeatures(Context context) {
        Log.d(LOG_TAG,"resetAdvancedFeatures");
        ContentResolver cr = context.getContentResolver();
        resetSystemSetting(cr,"direct_share", 1);
        resetSystemSetting(cr,"hdr_effect", 0);
        resetSystemSetting(cr, "pointer_speed", 0);
    }

    /**
     * Acts only when airplane mode is on. getInt without a default throws when the key is absent;
     * that case is logged and ignored.
     */
    private void resetAirplaneMode() {
        Log.d(LOG_TAG, "resetAirplaneMode()");
        ContentResolver cr = mAppContext.getContentResolver();
        try {
            if (Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON) != 0) {
                resetGlobalSetting(
                        cr,Settings.Global.AIRPLANE_MODE_ON, 0);
                // Update the UI to reflect system setting
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                // state false tells receivers that airplane mode is now off.
                intent.putExtra("state", false);
                mAppContext.sendBroadcast(intent);
            }
        }  catch (Settings.SettingNotFoundException e) {
            Log.v(LOG_TAG, "AIRPLANE_MODE_ON is not found");
        }
    }

    /**
     * All Wi-Fi switching in this class goes through this one wrapper.
     */
    private void enableWifi(boolean on){
        EdmPolicyUtils.enableWifi(mAppContext, on);
    }
    
    /**
     * A null adapter means no Bluetooth, and nothing happens. enable or disable is requested only
     * when the current state differs; both calls return before the change completes.
     */
    private void enableBluetooth(boolean on) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            if (btAdapter.isEnabled() == on) {
                Log.i(LOG_TAG, "Bluetooth is ready " + (on ? "enabled" : "disabled"));
            } else {
                if (!on) {
                    btAdapter.disable();
                } else {
                    btAdapter.enable();
                }
            }
        }
    }
    
    private void enableGps(boolean on){
        ContentResolver cr = mAppContext.getContentResolver();
        // Disabling only clears the gps provider flag; the location mode key is handled below for
        // enabling.
        Settings.Secure.setLocationProviderEnabled(cr, "gps", on);
        // High-accuracy location mode is written only when enabling and only above Jelly Bean MR2, where the
        // mode key exists; older releases and disabling rely only on the provider flag.
        if (on && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            resetSecureSetting(cr,Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }
    
    /**
     * 1 turns haptic feedback on and 0 turns it off.
     */
    private void enableHaptic(boolean on){
        ContentResolver cr = mAppContext.getContentResolver();
        resetSystemSetting(
                cr,Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
    }
    
    /**
     * Gets the hidden window manager through ServiceManager by reflection and thaws rotation,
     * which hands control back to the sensor so auto-rotate is on. A null service is logged
     * instead of called. Any reflective or remote failure is logged and the reset continues.
     */
    private void enableAutoRotate() {
        try {
            Class<?> manager = Class.forName("android.os.ServiceManager");
            java.lang.reflect.Method method = manager.getMethod("getService", String.class);
            // The raw binder from getService for the window service is wrapped by the AIDL stub
            // into the typed interface.
            IWindowManager wm =IWindowManager.Stub.asInterface((IBinder) method.invoke(null, Context.WINDOW_SERVICE));
            if (wm == null) {
                Log.e(LOG_TAG,"IWindowManager is null");
            } else {
                wm.thawRotation(LOG_TAG);
            }
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "enableAutoRotate is Failure!" + e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "enableAutoRotate is Failure!" + e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "enableAutoRotate is Failure!" + e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "enableAutoRotate is Failure!" + e);
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "enableAutoRotate is Failure!" + e);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Unable to save auto-rotate setting");
        }
    }

    /**
     * Both grants use the full package set recorded in ApkInfoStore. Each grant is applied only
     * when its config flag is set.
     */
    private void grantAdvancedPermissions() {
        Set<String> apksSet = ApkInfoStore.getInstance(mAppContext).getAllPackages();
        if (ConfigSettings.instance(mAppContext).isWriteSettingsPermissionGranted()) {
            ApplicationOperations.getInstance(mAppContext).setWriteSettingsMode(apksSet, true);
        }
        if (ConfigSettings.instance(mAppContext).isSystemAlertWindowPermissionGranted()) {
            ApplicationOperations.getInstance(mAppContext).setSystemAlertWindowMode(apksSet, true);
        }
    }
    
    /**
     * Does nothing unless Wi-Fi is configured to turn on. The stored Wi-Fi state is restored only
     * when restore is also enabled.
     */
    public void resetWifiSettings() {
        if(ConfigSettings.instance(mAppContext).useTurnOnWifi()) {
            enableWifi(true);
            if(ConfigSettings.instance(mAppContext).isWiFiRestoreEnabled())
            {
                WiFiController.restoreWiFi(mAppContext);
            }
        }
    }

    /**
     * Runs from Nougat onward. The same configured color string goes to both the current and the
     * stored color keys. Key order 0, force touch on, pressure level 3 and home-button unlock off
     * are fixed values.
     */
    private void resetNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {    //Android N
            Log.d(LOG_TAG, "resetNavigationBar");
            final ContentResolver cr = context.getContentResolver();
            String color = ConfigSettings.instance(mAppContext).getNavigationBarColorParam();            
            // The string helper always writes a null color, and writes a non-null color only when
            // it differs from the stored one.
            resetGlobalSetting(cr, "navigationbar_current_color", color);
            resetGlobalSetting(cr, "navigationbar_color", color);
            resetGlobalSetting(cr, "navigationbar_key_order", 0);
            resetGlobalSetting(cr, "navigationbar_force_touch_enable", 1);
            resetGlobalSetting(cr, "navigationbar_pressure_user_level", 3);
            resetGlobalSetting(cr, "navigationbar_unlock_with_home_button", 0);
        }
    }
    
    /**
     * The stored format text is passed unchanged to EdmPolicyUtils.setTimeFormat with the settings
     * package context.
     */
    private void reset24HourFormat(Context context) {
        String timeFormat = RMSettings.getSettings(mAppContext, "use_24hour_format");
        Log.d(LOG_TAG, "reset24HourFormat..." + timeFormat);
        EdmPolicyUtils.setTimeFormat(context, timeFormat);
    }
    
    /**
     * Does nothing unless configured. It clears enabled services, broadcasts talkback off and
     * zeroes accessibility, curtain, password speech and key-hold options. From Marshmallow it
     * also resets contrast and button backgrounds. It then resets font scale, mute, captions, mono
     * audio, magnifiers, colour and reminder features. DPM builds then zero two more secure keys;
     * other builds instead stop the reminder, assistant menu and access control services where
     * those apply.
     */
    private void resetAccessibilityMode(Context context) {
        ContentResolver cr = context.getContentResolver();
        int value;
        if (ConfigSettings.instance(mAppContext).useResetAccessibility()) {
            Log.d(LOG_TAG, "resetAccessibilityMode");
            // A null value removes every enabled accessibility service in one write.
            Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, null);
            Intent intent = new Intent("com.android.settings.action.talkback_off");
            context.sendBroadcast(intent);
            value = 0;
            resetSecureSetting(cr, Settings.Secure.ACCESSIBILITY_ENABLED, value);
            value = 0;
            resetSystemSetting(cr, "lcd_curtain", value);
            value = 0; 
            resetSecureSetting(cr, "speak_password", value);
            resetSystemSetting(cr, "rapid_key_input", 0);
            resetSystemSetting(cr, "rapid_key_input_menu_checked", 0);
            resetSystemSetting(cr, "power_key_hold", 0);
            resetSystemSetting(cr, "talkback_power_key_hold", 0);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContentValues values = new ContentValues();
                values.put("high_contrast_keyboard", "0");
                // The keyboard provider update is skipped on DPM builds; the contrast and button
                // keys below are reset either way.
                if(!AppSettings.getInstance().getBuildConfig().USES_DPM)
                cr.update( Uri.parse("content://com.sec.android.inputmethod.implement.setting.provider.KeyboardSettingsProvider"), values, null, null );
                resetSecureSetting(cr, "high_text_contrast_enabled", 0);
                resetSystemSetting(cr, "show_button_background", 0);
            }

            float appliedValue = 1f;
            // 1f is the normal font scale.
            EdmPolicyUtils.setSystemActiveFontSize(mAppContext, appliedValue);

            // The key is cleared and the mute broadcast is sent with 0, so receivers also unmute.
            resetSystemSetting(cr,"all_sound_off", 0);
            Intent dualCoreIntent = new Intent("android.settings.ALL_SOUND_MUTE");
            dualCoreIntent.putExtra("mute", 0);
            context.sendBroadcast(dualCoreIntent);
            
            // The same global key is written 1 and then 0, so it ends at 0.
            resetGlobalSetting(cr, "def_tactileassist_enable", 1);
            resetGlobalSetting(cr, "def_tactileassist_enable", 0);

            value = 0;
            resetSecureSetting(cr, "accessibility_captioning_enabled", value);
            resetSecureSetting(cr, "accessibility_sec_captioning_enabled", value);
            resetSystemSetting(cr, "sound_detector", value);
            resetSystemSetting(cr, "mono_audio_db", 0);
            Intent monoIntent = new Intent("android.settings.MONO_AUDIO_CHANGED");
            monoIntent.putExtra("mono", 0);
            context.sendBroadcast(monoIntent);
            resetSystemSetting(cr, "hearing_aid", 0);
            resetSystemSetting(cr, "motion_merged_mute_pause", 0);
            resetSystemSetting(cr, "flash_notification", 0);
            resetSystemSetting(cr, "smart_scroll", 0);
            resetSystemSetting(cr, "air_motion_wake_up", 0);
            resetSystemSetting(cr, "hover_zoom_magnifier_size", 0);
            resetSystemSetting(cr, "hover_zoom_value", 1);
            resetSystemSetting(cr, "finger_magnifier", 0);
            resetSystemSetting(cr, "easy_interaction", 0);
            resetSystemSetting(cr, "direct_access", 0);
            resetSystemSetting(cr, "direct_accessibility", 0);
            resetSystemSetting(cr, "direct_talkback", 0);
            resetSystemSetting(cr, "direct_negative", 0);
            resetSecureSetting(cr,"accessibility_display_magnification_enabled", 0);
            context.sendBroadcast(new Intent("android.intent.action.NEGATIVECOLOR_OFF"));
            // The platform label is used below to skip the negative-color broadcast when it is
            // exactly Android 5.0 or 5.0.1.
            String platform = EdmPolicyUtils.getDevicePlatform(mAppContext);

            resetSystemSetting(cr, "color_blind", 0);
            resetSystemSetting(cr, "color_blind_test", 0);
            resetSystemSetting(cr, "notification_reminder", 0);
            resetSystemSetting(cr, "notification_reminder_selectable", 0);
            resetSystemSetting(cr, "time_key", 300);
            final int mExclude = 0;
            resetGlobalSetting(cr,"enable_accessibility_global_gesture_enabled", mExclude);
            resetSecureSetting(cr, Settings.Secure.ACCESSIBILITY_ENABLED, mExclude);
            resetSecureSetting(cr, "accessibility_display_magnification_enabled", mExclude);
            resetSystemSetting(cr, "accessibility_magnifier", mExclude);
            resetSecureSetting(cr, "accessibility_script_injection", mExclude);
            // 500 ms is the long press timeout restored here.
            final int mDefaultPressTimeoutValue = 500;
            resetSecureSetting(cr, "long_press_timeout", mDefaultPressTimeoutValue);
            // DPM builds only zero the text contrast and inversion keys. Other builds reset the
            // related services and keys below instead.
            if (AppSettings.getInstance().getBuildConfig().USES_DPM) {
                resetSecureSetting(cr, "high_text_contrast_enabled", mExclude);
                resetSecureSetting(cr, "accessibility_display_inversion_enabled", mExclude);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (!platform.equals("Android 5.0")&& !platform.equals("Android 5.0.1")) {
                        context.sendBroadcast(new Intent("com.samsung.settings.action.NEGATIVECOLOR_OFF"));
                    }
                }
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.setComponent(new ComponentName("com.samsung.android.app.NotificationReminder",
                        "com.samsung.android.app.notificationreminder.settings.NotificationReminderService"));
                context.stopService(mIntent);
                resetSystemSetting(cr,"high_contrast", 0);
                // The assistant menu reset runs only when getPackageUid does not return -1 for its
                // package.
                if (StaUtils.getPackageUid(context, "com.samsung.android.app.assistantmenu") != -1) {
                    resetSystemSetting(cr,"assistant_menu", 0);
                    final int m_ASSISTANTMENU_DOMINANT_HAND_TYPE = 1;
                    resetSecureSetting(cr, "assistant_menu_dominant_hand_type", m_ASSISTANTMENU_DOMINANT_HAND_TYPE);
                    Intent disIntent = new Intent("com.samsung.action.ASSISTANTMENU_SETTINGS_RESET");
                    context.sendBroadcast(disIntent);                    
                    Intent assintIntent = new Intent(Intent.ACTION_MAIN);
                    assintIntent.setComponent(new ComponentName("com.samsung.android.app.assistantmenu", "com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
                    context.stopService(assintIntent);
                    
                }
                if (StaUtils.getPackageUid(context, "com.samsung.android.app.accesscontrol") != -1) {
                    resetSystemSetting(cr, "access_control_use", mExclude);
                    // The access control service is stopped and its enabled flag cleared only
                    // while that flag is nonzero. The use flag is cleared regardless.
                    if (Settings.System.getInt(cr, "access_control_enabled", 0) != 0) {
                        Intent accessControlIntent = new Intent(Intent.ACTION_MAIN);
                        accessControlIntent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol",
                                "com.samsung.android.app.accesscontrol.AccessControlMainService"));
                        context.stopService(accessControlIntent);
                        resetSystemSetting(cr, "access_control_enabled", mExclude);
                    }
                }
            }
        }//end of CONFIG check
    }
    
    private void resetTouchKeyLightDuration(Context context) {
        Log.d(LOG_TAG, "resetTouchKeyLightDuration");
        ContentResolver cr = context.getContentResolver();
        // 1500 is written as the touch key light duration.
        resetSystemSetting(cr, "button_key_light", 1500);
    }
    
    private void resetVPNProfile() {
        EdmPolicyUtils.resetVPNProfile(mAppContext);
    }
    
    /**
     * The default input method is written through the keyboard package's own resolver, and only
     * when that package is installed. Key feedback vibration is turned on in every case.
     */
    private void resetKeyboard(Context context){
        ContentResolver cr = context.getContentResolver();
        //Using the resolved context to set property under samsung's keyboard
        if(StaUtils.isPackageExisted(mAppContext, INPUT_METHOD))
        {
            Context inputMethodcontext =
                    StaUtils.getPackageContext(mAppContext,INPUT_METHOD);
            ContentResolver inputMethodCr = inputMethodcontext.getContentResolver();
            Settings.Secure.putString(inputMethodCr, Settings.Secure.DEFAULT_INPUT_METHOD, "com.sec.android.inputmethod/.SamsungKeypad");
        }
        resetSystemSetting(cr, "sip_key_feedback_vibration", 1);
    }
    
    /**
     * For each installed app, decides whether its notifications are allowed. The configured set
     * may hold the keywords all, exclude and installed alongside package names; a missing set
     * means installed mode. all, or showAllOnExit, allows every app. exclude blocks only the
     * listed packages. Otherwise only the listed packages, this app and, in installed mode, the
     * stored app packages are allowed. The lock-screen keys and preference are written on every
     * release; per-app changes need a release after Jelly Bean MR2.
     */
    private void resetNotifications(Context pkgContext, boolean showAllOnExit){
        Set<String> defaultList = new HashSet<String>();

        Set<String> allowedList = Config.instance(mAppContext).getAppsAllowedToShowNotification();
        if (allowedList != null) {
            defaultList.addAll(allowedList);
        } else {
            // Keeps allowedList non-null for the exclusion lookup. With no config the only token
            // is installed.
            allowedList = new HashSet<String>();
            defaultList.add("installed");
        }
        boolean showAllApps = false;
        //Shows all the app only if this keyword is given
        if (defaultList.contains("all")) {
            showAllApps = true;
            defaultList.remove("installed");
        }
        if (showAllOnExit) {
            showAllApps = true;
        }
        // Exclusion mode checks the original config set, not defaultList. Example: config
        // {exclude, a.b} blocks a.b and allows every other app, including this one.
        boolean exclusionList = false;
        if (defaultList.contains("exclude")) {
            exclusionList = true;
            defaultList.remove("exclude");
        }
        boolean dynamicMode = false;
        // Example: {installed, x.y} allows x.y, every ApkInfoStore package and this app, and
        // blocks all others.
        if (defaultList.contains("installed")) {
            dynamicMode = true;
            defaultList.remove("installed");
        }

        ContentResolver cr = pkgContext.getContentResolver();
        resetSecureSetting(cr, "lock_screen_show_notifications", 1);
		// Written directly, so this key is set even when absent, unlike the compare-first helper
		// on the line above.
		Settings.Secure.putInt(cr, "lock_screen_allow_private_notifications", 1);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(pkgContext);
        // Stored in the default preferences of the given context; commit writes it before
        // returning.
        sharedPref.edit().putBoolean("lock_notification_all_apps", showAllApps).commit();
        if(android.os.Build.VERSION.SDK_INT  > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
        	Log.d(LOG_TAG, "resetLockScreenNotification");
            ApplicationOperations appsOperations = ApplicationOperations.getInstance(mAppContext);
            PackageManager pm = mAppContext.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            if (dynamicMode) {
                Set<String> apkInfoList = ApkInfoStore.getInstance(mAppContext).getAllPackages();
                if (apkInfoList != null) {
                    defaultList.addAll(apkInfoList);
                }
            }
            // This app is always in the inclusion list. That list is consulted only when neither
            // all nor exclude is in effect.
            defaultList.add(mAppContext.getPackageName());
            for (ApplicationInfo info : apps) {
                if (!showAllApps) {
                    if (!exclusionList) {
                        appsOperations.setNotificationMode(info.uid,
                                info.packageName, defaultList.contains(info.packageName));
                    } else {
                        appsOperations.setNotificationMode(info.uid, info.packageName,
                                !allowedList.contains(info.packageName));
                    }
                } else {
                    appsOperations.setNotificationMode(info.uid, info.packageName, true);
                }
            }
        }
    }
    
    /**
     * Clears all notifications through the hidden status bar service by reflection. getService
     * returns its binder, the interface's first nested class supplies asInterface, and
     * onClearAllNotifications is invoked. Up to KitKat that method takes no argument. Later
     * releases take a user id, supplied as Binder.getCallingUid(), which outside an incoming
     * binder call is this process's uid. Every failure is logged.
     */
    private void resetNotificationBar() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNative = Class.forName("com.android.internal.statusbar.IStatusBarService");
            // Relies on the stub being the first nested class that getClasses returns. Any other
            // order ends in a logged reflective error.
            Class<?> clazz = serviceManagerNative.getClasses()[0];
            Method method = serviceManager.getMethod("getService", String.class);
            IBinder oRemoteService = (IBinder) method.invoke(null, new Object[] {STATUS_BAR_SERVICE});
            Method cInjectM = clazz.getMethod("asInterface", IBinder.class);
            Object oServiceManagerNative = cInjectM.invoke(null,new Object[] { oRemoteService });

            Method clearAll;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                clearAll = serviceManagerNative.getMethod("onClearAllNotifications");
                clearAll.invoke(oServiceManagerNative);
            } else {
                clearAll = serviceManagerNative.getMethod("onClearAllNotifications", int.class);
                clearAll.invoke(oServiceManagerNative,Binder.getCallingUid());
            }
            Log.d(LOG_TAG,"All Notification get cleared success !");
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Clearing Notifications is Failure!" + e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "Clearing Notifications is Failure!" + e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Clearing Notifications is Failure!" + e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "Clearing Notifications is Failure!" + e);
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "Clearing Notifications is Failure!" + e);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Unable to clear Notifications :" + e.toString());
        }
    }
    
    /**
     * The name is storeId, an underscore and the short device name, so store S12 with name Demo1
     * gives S12_Demo1. A null part appears as the text null.
     */
    private void resetDeviceName(Context pkgContext) {
        String deviceName = AppSettings.getInstance().getDeviceSName();
        String storeId = RMSettings.getSettings(mAppContext, "storeId");
        Settings.Global.putString(pkgContext.getContentResolver(),Settings.Global.DEVICE_NAME, storeId + "_" + deviceName);
    }
    
    /**
     * Turns do-not-disturb off through its settings keys. From Marshmallow on it also calls the
     * hidden NotificationManager.setZenMode by reflection with mode 0, a null condition and a
     * reason string.
     */
    private void resetDNDMode(Context context) {
        Log.d(LOG_TAG, "resetDNDMode");
        ContentResolver cr = context.getContentResolver();
        resetSystemSetting(cr, "dormant_disable_incoming_calls",0);
        resetSystemSetting(cr, "dormant_disable_notifications",0);
        resetSystemSetting(cr, "dormant_disable_alarm_and_timer",0);
        resetSystemSetting(cr, "dormant_disable_led_indicator",0);
        resetSystemSetting(cr, "dormant_always",0);
        resetSystemSetting(cr, "dormant_switch_onoff",0);
        resetGlobalSetting(cr, "dnd_allowexception", 0);
        resetGlobalSetting(cr, "zen_mode", 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           NotificationManager  mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           try {
                // getDeclaredMethod looks only at methods declared on the runtime class itself,
                // not inherited ones. A miss is logged and the method returns.
                Class<?> mManager = Class.forName(mNotificationManager.getClass().getName());
                java.lang.reflect.Method method = mManager.getDeclaredMethod("setZenMode", int.class, Uri.class, String.class);
                method.invoke(mNotificationManager, 0, null, "ZenModeSettings");
            } catch (ClassNotFoundException e) {
              Log.e(LOG_TAG, "resetDNDMode is Failure!" + e);
            } catch (IllegalAccessException e) {
              Log.e(LOG_TAG, "resetDNDMode is Failure!" + e);
            } catch (NoSuchMethodException e) {
              Log.e(LOG_TAG, "resetDNDMode is Failure!" + e);
            } catch (IllegalArgumentException e) {
             Log.e(LOG_TAG, "resetDNDMode is Failure!" + e);
            } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "resetDNDMode is Failure!" + e);
            }   
        
        }
    }
    
    /**
     * Sets the default font, then a 1.0 font scale. Each step has its own try, so a failure in the
     * first still runs the second. The font call catches Throwable, so even a missing policy API
     * does not stop the reset.
     */
    private void resetFont() {
        try {
            if (!EdmPolicyUtils.setSystemActiveFont(mAppContext, DEFAULT_FONT_NAME, null)) {
                Log.e(LOG_TAG, "setSystemActiveFont has failed.");
            } else {
            	Log.d(LOG_TAG, "setSystemActiveFont has succeeded!");
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "setSystemActiveFont is fail", e);
        }
        float appliedValue = 1f;
        try {
            boolean result = EdmPolicyUtils.setSystemActiveFontSize(mAppContext, appliedValue);
            if (result) {
                Log.d(LOG_TAG, "setSystemActiveFontSize() success !!!");
            } else {
                Log.d(LOG_TAG, "setSystemActiveFontSize() failure !!!");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "setSystemActiveFontSize is fail, device doesn't support MDM 4.0 api"
                    + e);
        }
    }
    
    private void resetCallLogs() {
        // Deletes every row of the call log provider, since no selection is given; this needs
        // call-log write permission.
        Uri uri = Uri.parse("content://call_log/calls");
        ContentResolver cr = mAppContext.getContentResolver();
        cr.delete(uri, null, null);
    }

    
    /**
     * Smart stay's screen key is always set to 1; only the sleep key follows the argument.
     */
    private void enableSmartStay(boolean value) {
        ContentResolver cr = mAppContext.getContentResolver();
        resetSystemSetting(cr, INTELLIGENT_SCREEN_MODE,1);
        resetSystemSetting(cr, INTELLIGENT_SLEEP_MODE, value?1:0);
    }
    
    /**
     * Writes the screen mode keys. The display tuning node gets its raw mode value only if that
     * node exists.
     */
    private void resetScreenMode() {
        ContentResolver cr = mAppContext.getContentResolver();
        resetSystemSetting(cr, SCREEN_MODE_AUTOMATIC_SETTING,1);
        resetSystemSetting(cr, SCREEN_MODE_SETTING,2);
        writeSysfs("/sys/class/mdnie/mdnie/mode",4);
    }
    
    /**
     * Snapshots the current accounts as name;type strings under the key accounts in the resetState
     * preferences. Example: account demo of type com.x.mail becomes demo;com.x.mail.
     * deleteAllUnregisteredAccounts keeps the accounts listed here, so an onBackup must run before
     * onRestore for those accounts to survive. commit writes the set before returning.
     */
    private void backupCurrentAccounts() {
        AccountManager mAccountManager = AccountManager.get(mAppContext);
        Account[] accounts = mAccountManager.getAccounts();
        SharedPreferences sharedPrefs = mAppContext.getSharedPreferences("resetState",
                Context.MODE_PRIVATE);
        Set<String> currentAccounts = new HashSet<String>();
        for (Account account : accounts) {
            String selKey = account.name + ";" + account.type;
            currentAccounts.add(selKey);
        }
        Log.d(LOG_TAG, "Backup Accounts - " + currentAccounts.toString());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putStringSet("accounts", currentAccounts);
        editor.commit();
    }

    /**
     * Removes accounts added since the snapshot. An account is kept when its type is whitelisted,
     * when it matches a store-defined pattern, when it is in the snapshot, or when DeviceAccount
     * forbids its removal; any other account is removed. Afterwards, every supported account type
     * with no kept account, apart from whitelisted types, has all its accounts removed in one
     * call. Without a snapshot the set is empty, and only the other rules keep accounts.
     */
    private void deleteAllUnregisteredAccounts() {
        Set<String> whitelisted = new HashSet<String>();
        Set<String> storeAccountTypeNames = new HashSet<String>();
        HashSet<String> defaultSet = new HashSet<String>();
        Set<String> activeSet = null;
        SharedPreferences sharedPrefs = mAppContext.getSharedPreferences("resetState",
                Context.MODE_PRIVATE);
        // Falls back to an empty set when no onBackup has stored a snapshot.
        activeSet = sharedPrefs.getStringSet("accounts", defaultSet);
        for (String acct : Constants.WHITELIST_ACCOUNTS) {
            whitelisted.add(acct);
        }
        // Supported types start as candidates for bulk removal; each kept account takes its type
        // off this set.
        List<String> list = EdmPolicyUtils.getSupportedAccountTypes(mAppContext);
        if (list != null) {
            for (String item : list) {
                storeAccountTypeNames.add(item);
            }
        }
        AccountManager mAccountManager = AccountManager.get(mAppContext);
        Account[] accounts = mAccountManager.getAccounts();
        final List<StoreDefineAccount> toKeepAccountList = getStoreAccountPatterns();
        for (Account account : accounts) {
            try {
                if (whitelisted.contains(account.type)) {
                    Log.d(LOG_TAG,
                            "account " + account.type + " is whitelisted and will not be removed");
                    // Added to activeSet, which is not written back to preferences here.
                    activeSet.add(account.name + ";" + account.type);
                    continue;
                }
                boolean found = false;
                //If there is not storedefine accounts then directly take them as per their default config
                if((toKeepAccountList!=null) && (!toKeepAccountList.isEmpty())) {
                    for (StoreDefineAccount storeAccount : toKeepAccountList) {
                        Log.d(LOG_TAG,
                                "Storedefine account : " + storeAccount.getName() + "," + storeAccount.getType());
                        Log.d(LOG_TAG,
                                "Pattern : " + account.name + "," + account.type);                            
                        // The type must match exactly, while the name is a regular expression
                        // matched against the whole name. Example: pattern demo[0-9]+ keeps demo7
                        // but not mydemo7.
                        if (account.type.equals(storeAccount.getType())
                                && account.name.matches(storeAccount.getName())) {
                            found = true;
                            Log.d(LOG_TAG, "keep Account : " + account.type + " / " + account.name);
                            storeAccountTypeNames.remove(account.type);
                            break;
                        }
                    }
                    if (found) {
                        continue;
                    }
                }
                DeviceAccount deviceAccount = DeviceAccount.getInstance(mAppContext);
                if (activeSet.contains(account.name + ";" + account.type)
                        || !deviceAccount.isAccountRemovalAllowed(account.type, account.name)) {
                    Log.d(LOG_TAG, "keep Account : " + account.type + " / " + account.name);
                    storeAccountTypeNames.remove(account.type);
                } else {
                    // removeAccount is asynchronous. This thread then waits on lock for at most
                    // 300 ms and moves on whether or not the callback has run. The callback only
                    // logs the result.
                    final Object lock = new Object();
                    Log.i(LOG_TAG, "Delete Account : " + account.type + " / " + account.name);
                    // Use AccountManagerCallback to wait for response!
                    synchronized (lock) {
                        mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                            @Override
                            public void run(AccountManagerFuture<Boolean> future) {
                                Boolean result;
                                synchronized (lock) {
                                    try {
                                        result = future.getResult();
                                        Log.d(LOG_TAG, "Delete Account Result : " + result);
                                    } catch (OperationCanceledException e) {
                                        Log.w(LOG_TAG, "Delete Account Result : " + e);
                                    } catch (AuthenticatorException e) {
                                        Log.w(LOG_TAG, "Delete Account Result : " + e);
                                    } catch (IOException e) {
                                        Log.w(LOG_TAG, "Delete Account Result : " + e);
                                    }
                                }
                            }
                        }, null);
                        try {
                            lock.wait(300);
                        } catch (InterruptedException e) {
                            Log.w(LOG_TAG, "Delete Account Canceled ");
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, "Delete Account failed! " + account.name, e);
            }
        }
        // If there were account types which have not been removed, then remove them all at once
        for (String accountType : storeAccountTypeNames) {
            if (!whitelisted.contains(accountType)){
                EdmPolicyUtils.removeAccountsByType(mAppContext, accountType);
            }
        }
    }
    
    /**
     * Store-defined accounts to keep. The result may be null or empty, which the caller checks.
     */
    private List<StoreDefineAccount> getStoreAccountPatterns() {
        Config config = Config.instance(mAppContext);
        return config.getAccounts();
    }

    /**
     * For each account and each sync adapter of the same type, user-visible adapters get automatic
     * sync off and are marked unsyncable; other adapters are only logged. Master auto-sync is then
     * turned off.
     */
    private void disableAllSync() {
        Account[] accounts = AccountManager.get(mAppContext).getAccounts();
        List<SyncAdapterType> syncAdapaterList = new ArrayList<SyncAdapterType>();
        SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
        for (Account account : accounts) {
            for (SyncAdapterType syncAdapter : syncAdapters) {
                if (syncAdapter.accountType.equals(account.type)) {
                    syncAdapaterList.add(syncAdapter);
                    boolean isUserVisible = syncAdapter.isUserVisible();
                    boolean isSyncAutomatically = ContentResolver.getSyncAutomatically(account,
                            syncAdapter.authority);
                    if (isUserVisible) {
                        ContentResolver.setSyncAutomatically(account, syncAdapter.authority, false);
                        ContentResolver.setIsSyncable(account, syncAdapter.authority, 0);
                    }
                    if (Log.DEBUG) {
                        Log.d(LOG_TAG, syncAdapter.accountType + " : [" + syncAdapter.isAlwaysSyncable() + ", "
                                + syncAdapter.isUserVisible() + ", " + syncAdapter.supportsUploading() + ", "
                                + syncAdapter.allowParallelSyncs() + ", " + syncAdapter.isKey + "]"
                                + syncAdapter.authority);
                        Log.d(LOG_TAG, syncAdapter.accountType + " : [" + isSyncAutomatically + "]"
                                + syncAdapter.authority);
                    }
                }
            }
        }
        ContentResolver.setMasterSyncAutomatically(false);
    }

    /**
     * For each account and each matching adapter, user-visible adapters get automatic sync back
     * on. Master auto-sync is then turned on.
     */
    private void enableAllSync() {
        Account[] accounts = AccountManager.get(mAppContext).getAccounts();
        List<SyncAdapterType> syncAdapaterList = new ArrayList<SyncAdapterType>();
        SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
        for (Account account : accounts) {
            for (SyncAdapterType syncAdapter : syncAdapters) {
                if (syncAdapter.accountType.equals(account.type)) {
                    syncAdapaterList.add(syncAdapter);
                    boolean userVisible = syncAdapter.isUserVisible();
                    boolean isSyncAutomatically = ContentResolver.getSyncAutomatically(account,
                            syncAdapter.authority);
                    if (userVisible) {
                        ContentResolver.setSyncAutomatically(account, syncAdapter.authority, true);
                    }
                    if (Log.DEBUG) {
                        Log.d(LOG_TAG, syncAdapter.accountType + " : [" + syncAdapter.isAlwaysSyncable() + ", "
                                + syncAdapter.isUserVisible() + ", " + syncAdapter.supportsUploading() + ", "
                                + syncAdapter.allowParallelSyncs() + ", " + syncAdapter.isKey + "]"
                                + syncAdapter.authority);
                        Log.d(LOG_TAG, syncAdapter.accountType + " : [" + isSyncAutomatically + "]"
                                + syncAdapter.authority);
                    }
                }
            }
        }
        ContentResolver.setMasterSyncAutomatically(true);
    }
    
    /**
     * Writes the same value to all four LED cases.
     */
    private void resetLEDIndicatior(Context context, int value)
    {
    	Log.d(LOG_TAG, "resetLEDIndicatior");
        ContentResolver cr = context.getContentResolver();
        resetSystemSetting(cr, "led_indicator_charing",value);
        resetSystemSetting(cr, "led_indicator_low_battery",value);
        resetSystemSetting(cr, "led_indicator_missed_event",value);
        resetSystemSetting(cr, "led_indicator_voice_recording",value);
    }

    /**
     * From Marshmallow on, turns off the torch on each camera that reports a flash. A camera
     * access error stops the loop and is logged.
     */
    @TargetApi(21)
    private void resetFlashlight(Context context) {
        if(android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.M){
            Log.d(LOG_TAG, "resetFlashlight");
            //handling flashlight closing
            CameraManager mCameraManager =
                    (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            boolean tempState;
            try {
                String[] cameraIdList = mCameraManager.getCameraIdList();
                for ( int i = 0; i < cameraIdList.length; i++  ) {
                    tempState =
                            mCameraManager
                                    .getCameraCharacteristics(cameraIdList[i])
                                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (tempState == true) {
                        mCameraManager.setTorchMode(cameraIdList[i], false);
                    }
                }
            } catch (CameraAccessException e) {
                Log.e(LOG_TAG, "resetFlashlight.Exception - " + e);
            }
        }
    }

    /**
     * Turns off always-on display, clears the error log consent and disallows installs from
     * unknown sources.
     */
    private void resetLockScreenSecurity(Context context) {
        Log.d(LOG_TAG, "resetLockScreenSecurity");
        ContentResolver cr = context.getContentResolver();
        resetSystemSetting(cr, "aod_mode", 0);
        resetSystemSetting(cr, "samsung_errorlog_agree", 0);
        resetSecureSetting(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
    }
    
    /**
     * Uses reflection to clear user 0's name, then build the hidden LockPatternUtils with the
     * settings context, clear the owner info and, if configured, disable the lock screen for user
     * 0. The first failure skips the rest of that chain. The ripple and show-password settings
     * after the try are always written.
     */
    private void resetLockScreenSettings(Context context) {
        ContentResolver cr = context.getContentResolver();
        UserManager userManager=(UserManager)mAppContext.getSystemService(Context.USER_SERVICE);
        String packagename;
        try{
            Class<?> mUserManager=userManager.getClass();
            java.lang.reflect.Method method = mUserManager.getMethod("setUserName",int.class,String.class);
            method.invoke(userManager, 0, "");
            packagename="com.android.internal.widget.LockPatternUtils";
            // The system class loader resolves framework classes that are not visible at compile
            // time.
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> mLockPatternUtils=cl.loadClass(packagename);
            java.lang.reflect.Constructor<?>constructor=mLockPatternUtils.getConstructor(Context.class);
            Object mNewInsatnce=constructor.newInstance(context);
            method = mLockPatternUtils.getMethod("setOwnerInfo",String.class, int.class);
            method.invoke(mNewInsatnce, "", 0);
            if (ConfigSettings.instance(mAppContext).disableLockScreen()) {
                method = mLockPatternUtils.getMethod("setLockScreenDisabled",boolean.class, int.class);
                method.invoke(mNewInsatnce, true, 0);
            }
        } catch(NoSuchMethodException e){
            Log.e(LOG_TAG, e.getLocalizedMessage());
        }catch(IllegalAccessException e){
            Log.e(LOG_TAG, e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        } catch(Exception e){
            Log.e(LOG_TAG, e.getLocalizedMessage());      
        }
       resetSystemSetting(cr, "lockscreen_ripple_effect", 0);
       resetSystemSetting(cr, "show_password", 1);
    }
    
    /**
     * A null list is what deinitManager passes and what getAllowedSsid returns when no SSIDs are
     * stored.
     */
    private void applyAllowSsid(List<String> ssids) {
        EdmPolicyUtils.applyAllowSsid(mAppContext, ssids);
    }

    /**
     * Reads sta/ssid under the app's files directory, one SSID per line. Lines are trimmed and
     * blank ones skipped, so "  Demo  " gives "Demo". A missing or unreadable file is logged. An
     * empty result comes back as null rather than an empty list.
     */
    private List<String> getAllowedSsid() {
        String fileName = mAppContext.getFilesDir().getAbsolutePath() + File.separator + "sta" + File.separator + "ssid";
        File file = new File(fileName);
        BufferedReader br = null;
        List<String> ssidList = new ArrayList<String>();
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while((line = br.readLine()) != null) {
                String trimmed = line.trim();
                if(trimmed.length() > 0) {
                    ssidList.add(trimmed);
                }
            }
        } catch(FileNotFoundException e) {
            Log.w(LOG_TAG, "ssid list is not found");
        } catch(IOException e) {
            Log.w(LOG_TAG, "ssid list IO Exception");
        } finally {
            if(br!=null){
                try{
                    br.close();
                } catch (IOException e) {
                    //Do nothing.
                }
            }
        }
        if (ssidList.isEmpty()) {
            return null;
        } else {
            return ssidList;
        }
    }
    
    /**
     * Skipped entirely without a ready SIM, so a device with no SIM keeps its current mobile data
     * value.
     */
    private void resetUseMobileData(Context context, int data) {
        Log.d(LOG_TAG, "resetUseMobileData: " + data);
        if (isSimcardEnabled(context)) {
            ContentResolver cr = context.getContentResolver();
            resetGlobalSetting(cr, "mobile_data", data);
        }
    }
    
    /**
     * Only SIM_STATE_READY counts. Absent, locked and unknown states all return false.
     */
    private boolean isSimcardEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets the ringer mode to normal, then unmutes each stream and sets it to volume percent of a
     * stream maximum, truncated. Example: max 15 at 60 gives (900+0.5)/100 = 9.005, so 9. Ring,
     * voice call and DTMF are handled only when a TelephonyManager is returned; voice call and
     * DTMF are scaled from the music stream's maximum. Flags 0 means no volume UI or sound.
     */
    private void setVolumnMax(int volume) {
        AudioManager audioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        int currVol = 0;
        Log.d(LOG_TAG, "++setVolumnMax");
        TelephonyManager mTelephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        if (mTelephonyManager == null) {
            Log.w(LOG_TAG, "this device doesn't supprot telephone.");
        } else {
            Log.d(LOG_TAG, "setVolumnMax - STREAM_RING");
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            currVol = (int) ((currVol * volume + 0.5) / 100.0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, currVol, 0);
            Log.d(LOG_TAG, "setVolumnMax - STREAM_VOICE_CALL");
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
            currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currVol = (int) ((currVol * volume + 0.5) / 100.0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVol, 0);
            Log.d(LOG_TAG, "setVolumnMax - STREAM_DTMF");
            audioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
            currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currVol = (int) ((currVol * volume + 0.5) / 100.0);
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, currVol, 0);
        }
        Log.d(LOG_TAG, "setVolumnMax - STREAM_MUSIC");
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currVol = (int) ((currVol * volume + 0.5) / 100.0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVol, 0);
        Log.d(LOG_TAG, "setVolumnMax - STREAM_NOTIFICATION");
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        currVol = (int) ((currVol * volume + 0.5) / 100.0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, currVol, 0);
        Log.d(LOG_TAG, "setVolumnMax - STREAM_ALARM");
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        currVol = (int) ((currVol * volume + 0.5) / 100.0);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currVol, 0);
        Log.d(LOG_TAG, "setVolumnMax - STREAM_SYSTEM");
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        currVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currVol = (int) ((currVol * volume + 0.5) / 100.0);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currVol, 0);
    }

    /**
     * Does nothing unless configured. Writes both easy-mode keys to 1 and broadcasts a change with
     * easymode false, from settings.
     */
    private void resetTouchWizHome(Context context) {
        ContentResolver cr = context.getContentResolver();
        if(ConfigSettings.instance(mAppContext).useResetTouchwizHome())
        {
            Log.d(LOG_TAG, "resetTouchWizHome");
            resetSystemSetting(cr, "easy_mode_switch", 1);
            resetSystemSetting(cr, "easy_mode_home", 1);
            Intent easymode = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
            easymode.putExtra("easymode", false);
            easymode.putExtra("easymode_from", "settings");
            context.sendBroadcast(easymode);
        }
    }

    /**
     * Does nothing unless configured. Switches off each power saving variant, including the global
     * low_power key. The emergency check only logs and does not change the flow. power_saving_mode
     * ends at 1.
     */
    private void resetPowerSavingMode(Context context){
        ContentResolver cr = context.getContentResolver();
        if(ConfigSettings.instance(mAppContext).useResetPowerSavingMode())
        {
            Log.d(LOG_TAG, "resetPowerSavingMode");
            if(Settings.System.getInt(cr, "emergency_mode", 0) == 1 ||
                    Settings.Global.getInt(cr, "low_power", 0) == 1) {
                Log.d(LOG_TAG, "Emergency_mode is ON...");
            }
            resetGlobalSetting(cr,"low_power", 0);
            resetSystemSetting(cr, "powersaving_switch", 0);
            resetSystemSetting(cr, DB_PSM_SWITCH,0);
            resetSystemSetting(cr, "psm_cpu_clock", 0);
            resetSystemSetting(cr, "psm_display", 0);
            resetSystemSetting(cr, "psm_background_colour", 0);
            resetSystemSetting(cr, "psm_haptic_feedback", 0);
            resetSystemSetting(cr, "psm_touchkey_led", 0);
            resetSystemSetting(cr, "psm_auto_turn_on", 0);
            resetSystemSetting(cr, "psm_touchkey_led", 0);
            resetSystemSetting(cr, "blackgrey_powersaving_mode", 0);
            resetSystemSetting(cr, "high_contrast", 0);
            resetSystemSetting(cr, "color_blind", 0);
            resetSystemSetting(cr, "ultra_powersaving_mode", 0);
            resetSystemSetting(cr, "data_powersaving_mode", 0);
            resetSystemSetting(cr, "greyscale_mode", 0);
            resetSystemSetting(cr, "power_saving_mode", 1);
        }

    }

    /**
     * Does nothing unless configured. Turns off one-handed and side soft key features and sets the
     * side key minimise flag to 1.
     */
    private void resetOneHandedOperation(Context context) {
        Log.d(LOG_TAG, "resetOneHandedOperation");
        ContentResolver cr = context.getContentResolver();
        if (ConfigSettings.instance(mAppContext).useResetOneHandedOperation()) {
            resetSystemSetting(cr, "any_screen_enabled", 0);
            resetSystemSetting(cr, "interactionarea_switch", 0);
            resetSystemSetting(cr, "sidesoftkey_minimise", 1);
            resetSystemSetting(cr, "sidesoftkey_switch", 0);
        }
    }

    /**
     * Uses this app's own resolver. Sets the power saving switch to 0 and the e-reading display
     * mode key to 1.
     */
    private void resetQuickSetting() {
        ContentResolver cr = mAppContext.getContentResolver();
        resetSystemSetting(cr, DB_PSM_SWITCH, 0); // off
        //reset displaymode
        resetSystemSetting(cr, EREADING_DISPLAY_MODE, 1);
    }

    /**
     * Turns on the simple status bar and the battery percentage.
     */
    private void resetStatusBarDisplay(Context context) {
        Log.d(LOG_TAG, "resetStatusBarDisplay");
        ContentResolver cr = context.getContentResolver();
        int param = 1;
        resetSystemSetting(cr, "simple_status_bar", param);
        param = 1;
        resetSystemSetting(cr, "display_battery_percentage", param);
    }

    /**
     * Skipped on DPM builds. Otherwise sets each pen feature to the given value, sets the
     * detachment option to 0 and wipes the data of the pen command service package.
     */
    private void resetSPen(Context context, int value) {
        Log.d(LOG_TAG, "resetSPen");
        ContentResolver cr = context.getContentResolver();               
        if(!AppSettings.getInstance().getBuildConfig().USES_DPM)
        {
        	    resetSystemSetting(cr, "pen_hovering", value);
                resetSystemSetting(cr, "pen_hovering_icon_label", value);
                resetSystemSetting(cr, "pen_hovering_information_preview", value);
                resetSystemSetting(cr, "pen_hovering_link_preview", value);
                resetSystemSetting(cr, "pen_hovering_list_scroll", value);
                resetSystemSetting(cr, "pen_writing_buddy", value);
                resetSystemSetting(cr, "pen_hovering_pointer", value);
                resetSystemSetting(cr, "action_memo_on_off_screen", value);        
                resetSystemSetting(cr, "pen_detachment_alert", value);        
                resetSystemSetting(cr, "pen_detect_mode_disabled", value);        
                resetSystemSetting(cr, "spen_feedback_sound", value);
                resetSystemSetting(cr, "spen_feedback_haptic", value); 
                resetSystemSetting(cr, "screen_off_memo", value);
                resetSystemSetting(cr, "spen_screen_on", value);
                resetSystemSetting(cr, "air_cmd_use_minimized", value);
                resetSystemSetting(cr, "pen_detachment_option",0);
                resetSystemSetting(cr, "pen_detect_mode_disabled", value);
                EdmPolicyUtils.wipeApplicationData(context, "com.samsung.android.service.aircommand");  
        }
    }

    /**
     * Runs from KitKat on. Lollipop and later use one messaging package, KitKat another. The
     * secure key is written only when configured and when the current default SMS package differs.
     */
    private void resetDefaultMessaging(Context context){
        String pkgName="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pkgName="com.samsung.android.messaging";
            }
            else{
                pkgName="com.android.mms";
            }
            if (ConfigSettings.instance(mAppContext).useResetDefaultMessaging()) {
                Log.d(LOG_TAG, "resetMessagingMethod");
                String mmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                if(!pkgName.equals(mmsPackageName)) {
                    ContentResolver cr = context.getContentResolver();
                    Settings.Secure.putString(cr, "sms_default_application", pkgName);
                }
            }
        }
    }

    /**
     * Copies the saved reset values into the live panel keys: the app list as is, possibly null,
     * and the count, which falls back to 10 when the saved count is missing.
     */
    private void resetNotificationPanel(Context context)
    {
        Log.d(LOG_TAG, "resetNotificationPanel");
        if(context != null)
        {
            ContentResolver cr = context.getContentResolver();
            String strVal = Settings.System.getString(cr,
                    "notification_panel_active_app_list_for_reset");
            int intVal = Settings.System.getInt(cr,
                    "notification_panel_active_number_of_apps_for_reset", 10);
            Settings.System.putString(context.getContentResolver(), "notification_panel_active_app_list",
                    strVal);
            resetSystemSetting(cr, "notification_panel_active_number_of_apps", intVal);

        }
        else
        {
            Log.d(LOG_TAG, "resetNotificationPanel - pkgContext is null");
        }
    }

    private void resetUsefulFeatures(Context context, int value) {
        Log.d(LOG_TAG, "resetUsefulFeatures...param = "+value);
        ContentResolver cr = context.getContentResolver();        
        // Double-tap launch takes its own configured value; every other key here takes value.
        int paramQuickLaunch = ConfigSettings.instance(mAppContext).getDoubleQuickLaunchParam();
        Log.d(LOG_TAG, "resetUsefulFeatures...paramQuickLaunch = "+paramQuickLaunch);

        resetSystemSetting(cr, "double_tab_launch",paramQuickLaunch);
        resetSystemSetting(cr, "db_popup_view_shortcut", value);
        resetSystemSetting(cr, "enable_smart_capture", value);
        resetSystemSetting(cr, "surface_palm_swipe", value);
        resetSystemSetting(cr, "motion_pick_up_to_call_out", value);
        resetSystemSetting(cr, "motion_pick_up", value);
        resetSystemSetting(cr, "motion_merged_mute_pause", value);
    }

    /**
     * Order matters: the snapshot is taken before any reset, so it captures the accounts present
     * now, and it must exist before a later onRestore. Power save is left only when both package
     * names are known and differ.
     */
    @Override
    public void onBackup() throws Exception {
        // apply ssid allowance into wifisettings
        applyAllowSsid(getAllowedSsid());
        backupCurrentAccounts();
        setToDefaultSettings();
        String currentTopPackage = StaUtils.getTopPackage(mAppContext);
        String retailDemoPackageName = StaUtils.getRetailDemoPackageName(mAppContext);
        if (currentTopPackage != null && retailDemoPackageName != null
                && !currentTopPackage.equals(retailDemoPackageName)) {
            onPowerSave(false);
        }
    }

    /**
     * Accounts the snapshot rules do not keep are removed before the settings reset. The
     * power-save check is the same as in onBackup.
     */
    @Override
    public void onRestore() throws Exception {
        deleteAllUnregisteredAccounts();
        setToDefaultSettings();
        String currentTopPackage = StaUtils.getTopPackage(mAppContext);
        String retailDemoPackageName = StaUtils.getRetailDemoPackageName(mAppContext);
        if (currentTopPackage != null && retailDemoPackageName != null
                && !currentTopPackage.equals(retailDemoPackageName)) {
            onPowerSave(false);
        }
    }

    /**
     * Writes the number as text only if the node already exists, so no file is ever created. Write
     * errors are logged, and the writer is closed whenever it was opened.
     */
    private void writeSysfs(String path, int value) {
        File f = new File(path);
        FileWriter ffw = null;
        try {
            if (f.exists()) {
                ffw = new FileWriter(f);
                ffw.write(Integer.toString(value));
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "sysfs : " + path + "  write fail!");
        } finally {
            if (ffw != null) {
                try {
                    ffw.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Writes when the target is null or differs from the stored string. A missing key reads as
     * null, so a non-null target creates it.
     */
    private void resetGlobalSetting (ContentResolver resolver, String name, String value) {
        String current = Settings.Global.getString(resolver, name);
        if (value == null || !value.equals(current)) {
            Log.v(LOG_TAG, String.format("Settings.Global.putString(%s, %s)", name, value));
            Settings.Global.putString(resolver, name, value);
        }
    }

    /**
     * Reads with the target as the default, so a missing or non-numeric key compares equal and is
     * left as is; only a different stored number is overwritten. Example: target 0 with stored 1
     * writes 0; target 0 with the key absent writes nothing.
     */
    private void resetGlobalSetting (ContentResolver resolver, String name, int value) {
        int current = Settings.Global.getInt(resolver, name, value);
        if (value != current) {
                Log.v(LOG_TAG, String.format("Settings.Global.putInt(%s, %d)", name, value));
            Settings.Global.putInt(resolver, name, value);
        }
    }
    
    /**
     * Same compare-first rule for the system table: a key that is absent or non-numeric reads as
     * the target and is never created.
     */
    private void resetSystemSetting (ContentResolver resolver, String name, int value) {
        int current = Settings.System.getInt(resolver, name, value);
        if (value != current) {
            Log.v(LOG_TAG, String.format("Settings.System.putInt(%s, %d)", name, value));
            Settings.System.putInt(resolver, name, value);
        }
    }

    /**
     * Same compare-first rule for the secure table.
     */
    private void resetSecureSetting (ContentResolver resolver, String name, int value) {
        int current = Settings.Secure.getInt(resolver, name, value);
        if (value != current) {
            Log.v(LOG_TAG, String.format("Settings.Secure.putInt(%s, %d)", name, value));
            Settings.Secure.putInt(resolver, name, value);
        }
    }
    
    /**
     * Does nothing unless configured. Makes the edge handle visible through the edge package's
     * resolver.
     */
    private void resetShowEdgeScreenHandleOn(Context pkgContext) {
        ContentResolver cr = pkgContext.getContentResolver();
        if(ConfigSettings.instance(mAppContext).showEdgeScreenOnHomeLockScreen())
        {
            Log.d(LOG_TAG, "resetShowEdgeScreenHandleOn");
            resetSystemSetting(cr, "edge_handle_visibility",1);
        }
    }
    
    /**
     * Runs only after Marshmallow. Loads the settings app's code with a DexClassLoader, using the
     * system class loader as parent and the code cache for optimized output. It then calls
     * Utils.setSelectedScreenResolution on a new instance with the configured value and true. A
     * missing package or any reflective error is logged, and nothing else changes.
     */
    public void resetScreenResolution() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int mResolution =
                    ConfigSettings.instance(mAppContext).getDisplayResolutionParam();
            Log.v(LOG_TAG, "resetScreenResolution...param = " + mResolution);
            ContentResolver cr = mAppContext.getContentResolver();
            PackageManager pkgManager = mAppContext.getPackageManager();
            try {
                ApplicationInfo appInfo =
                        pkgManager.getApplicationInfo("com.android.settings",
                                PackageManager.GET_META_DATA);
                String settingsApkPath = appInfo.sourceDir;
                final File dexPath = mAppContext.getCodeCacheDir();
                Log.v(LOG_TAG, "optimizedDexOutputPath = " + dexPath.getAbsolutePath());
                ClassLoader cl;
                try {
                    cl = ClassLoader.getSystemClassLoader();
                    Log.i(LOG_TAG, "classLoader = " + cl);
                    DexClassLoader dLoader =
                            new DexClassLoader(settingsApkPath, dexPath.getAbsolutePath(), null, cl);
                    Log.v(LOG_TAG, "resetScreenResolution...dLoader = " + dLoader);
                    Class<?> loadedClass = dLoader.loadClass("com.android.settings.Utils");
                    Log.v(LOG_TAG, "resetScreenResolution...loadedClass = " + loadedClass);
                    java.lang.reflect.Constructor<?> constructor = loadedClass.getConstructor();
                    Object obj = constructor.newInstance();
                    Log.v(LOG_TAG, "resetScreenResolution...obj = " + obj);
                    Method method =
                            loadedClass.getMethod("setSelectedScreenResolution", Context.class,
                                    int.class, boolean.class);
                    Log.i(LOG_TAG, "resetScreenResolution...method = " + method);
                    method.invoke(obj, mAppContext, mResolution, true);
                    Log.v(LOG_TAG, "resetScreenResolution is successful");
                } catch (ClassNotFoundException e) {
                    Log.e(LOG_TAG, "resetScreenResolution is failed!" + e);
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "resetScreenResolution is failed!" + e);
                } catch (IllegalAccessException e) {
                    Log.e(LOG_TAG, "resetScreenResolution is failed!" + e);
                } catch (InvocationTargetException e) {
                    Log.e(LOG_TAG, "resetScreenResolution is failed!" + e);
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "resetScreenResolution is failed!" + e);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Unable to resetScreenResolution :" + e.toString());
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "Unable to resetScreenResolution :" + e.toString());
            }
        }
    }
    
    /**
     * Uses the same loading scheme as resetScreenResolution but calls ApplyForcedDisplayDensity
     * with the given density. A failure inside the call logs its underlying cause.
     */
    public void resetScreenZoom(Context pkgContext, int density) {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Log.i(LOG_TAG, "resetScreenZoom...density = " + density);
            PackageManager pkgManager = pkgContext.getPackageManager();
            try {
                ApplicationInfo appInfo =
                        pkgManager.getApplicationInfo("com.android.settings",
                                PackageManager.GET_META_DATA);
                String settingsApkPath = appInfo.sourceDir;
                final File dexPath = pkgContext.getCodeCacheDir();
                try {
                    ClassLoader cl = ClassLoader.getSystemClassLoader();
                    @SuppressWarnings("resource")
                    DexClassLoader dLoader =
                            new DexClassLoader(settingsApkPath, dexPath.getAbsolutePath(), null, cl);
                    Class<?> loadedClass = dLoader.loadClass("com.android.settings.Utils");
                    java.lang.reflect.Constructor<?> constructor = loadedClass.getConstructor();
                    Object obj = constructor.newInstance();
                    Method method =
                            loadedClass.getMethod("ApplyForcedDisplayDensity", Context.class,
                                    int.class);
                    method.invoke(obj, pkgContext, density);
                    Log.d(LOG_TAG, "resetScreenZoom is successful");
                } catch (ClassNotFoundException e) {
                    Log.e(LOG_TAG, "resetScreenZoom is failed!" + e);
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "resetScreenZoom is failed!" + e);
                } catch (IllegalAccessException e) {
                    Log.e(LOG_TAG, "resetScreenZoom is failed!" + e);
                } catch (InvocationTargetException e) {
                    Log.e(LOG_TAG, "resetScreenZoom is failed!" + e.getCause());
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "resetScreenZoom is failed!" + e);
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Unable to resetScreenZoom :" + e.toString());
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "Unable to resetScreenZoom :" + e.toString());
            }
        }
    }
    
    /**
     * Resets the charging, dock, key and effect sound keys. It then sets the ringtone and
     * notification defaults to the media entries that match the build's configured file names; a
     * type with no match keeps its current default.
     */
    private void resetSoundSettings(Context context) {
        Log.d(LOG_TAG, "resetSoundSettings");
        ContentResolver cr = context.getContentResolver();
        resetGlobalSetting(cr, "low_power_trigger_level", 0);
        resetGlobalSetting(cr, "dock_sounds_enabled", 1);
        resetGlobalSetting(cr, "dock_audio_media_enabled", 0);
        resetGlobalSetting(cr, "emergency_tone", 0);
        resetGlobalSetting(cr, "charging_sounds_enabled", 1);
        resetSystemSetting(cr,"folder_sounds_enabled", 1);
        resetSystemSetting(cr,"sound_alive_effect", 1);
        resetSystemSetting(cr,"k2hd_effect", 1);
        resetSystemSetting(cr,"dtmf_tone", 1);
        resetSystemSetting(cr,"lockscreen_sounds_enabled", 1);
        resetSystemSetting(cr,"gps_noti_sound_enabled", 1);
        resetSystemSetting(cr,"sound_effects_enabled", 1);
        resetSystemSetting(cr,"sip_key_feedback_sound", 1);
        Uri ringtoneUri = getDefaultUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri notificationUri = getDefaultUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (ringtoneUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, ringtoneUri);
        }
        if (notificationUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, notificationUri);
        }
    }

    /**
     * Maps the type to its system property and reads the default file name. It walks the tone
     * cursor, builds each URI from column 2 (base URI) and column 0 (id), queries that entry's
     * file path, and returns the first path that ends with the name. Example: property Tone.ogg
     * matches a path ending in /Tone.ogg. An unknown type, a missing property or no match returns
     * null.
     */
    private Uri getDefaultUri(Context context, int ringtoneType) {
        String strRingtonePrefix = null;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                strRingtonePrefix = "ro.config.ringtone";
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                strRingtonePrefix = "ro.config.notification_sound";
                break;
            case RingtoneManager.TYPE_ALARM:
                strRingtonePrefix = "ro.config.alarm_alert";
                break;
            default:
                return null;
        }
        final String strDefaultRingtoneFileName =
                SystemProperties.getString(strRingtonePrefix, null);
        // Uses the application context. The context argument serves only the per-tone path query.
        RingtoneManager ringtoneManager = new RingtoneManager(mAppContext);
        ringtoneManager.setType(ringtoneType);

        final Cursor cursor = ringtoneManager.getCursor();
        int uriColumn = 2;
        int idColumn = 0;
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String strRingtoneUri = cursor.getString(uriColumn)
                        + "/" + cursor.getString(idColumn);

                // Match the ringtone whose file name ends with the default file name.
                Cursor tempCursor = context.getContentResolver().query(
                        Uri.parse(strRingtoneUri), new String[] {android.provider.MediaStore.MediaColumns.DATA},
                        null, null, null);
                String strRingtoneFileName = "";
                // An entry with no path keeps the empty name, which matches only when the property
                // value is empty.
                if (tempCursor != null && tempCursor.moveToFirst()) {
                    strRingtoneFileName = tempCursor.getString(
                            tempCursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA));
                    tempCursor.close();
                }
                if (null != strDefaultRingtoneFileName
                        && strRingtoneFileName.endsWith(strDefaultRingtoneFileName)) {
                    return Uri.parse(strRingtoneUri);
                }
            } while (cursor.moveToNext());
        }
        return null;
    }
    
    /**
     * Writes directly, bypassing the compare-first helpers, so the key is set even when absent.
     */
    private void resetWifiSleepPolicy(Context pkgContext, int param){
        Log.d(LOG_TAG, "resetWifiSleepPolicy...param ="+ param);
        Settings.Global.putInt(pkgContext.getContentResolver(),
                Settings.Global.WIFI_SLEEP_POLICY, param);
    }
}
