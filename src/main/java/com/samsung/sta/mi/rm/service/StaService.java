/*
 * Runs the retail demo mode as a long-lived Android service. It reads the activation key and, once
 * a key exists, extracts content, applies the configured device policies, backs up device state
 * and later restores it through an ordered list of restore managers, and keeps the demo app in
 * front. Input, sensor, VR and top-activity callbacks all go through startUserSession or
 * cancelUserSession, which flip mUserSessionInProgress, cancel or arm the demo reset, password
 * reset and close-dialog alarms, and post session start, stop or cancel messages to the analytics
 * handler. The alarm PendingIntent fields stay null until initializeAlarms creates them, and
 * alarmReceiver dispatches each alarm by its action string. Status messages are held in
 * mProgressInfo under dialogSync and shown both in the foreground notification and to a bound
 * client through IStatusCallback, while observers on RMSettings, ContentInfoStore and ApkInfoStore
 * react to stored changes.
 */
package com.samsung.sta.mi.rm.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.DeviceCarrierMap;
import com.samsung.sta.mi.IProgressMessenger;
import com.samsung.sta.mi.ProgressInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.analytics.ActivityObserver;
import com.samsung.sta.mi.analytics.AnalyticsHandlerThread;
import com.samsung.sta.mi.analytics.HomeButtonObserver;
import com.samsung.sta.mi.analytics.IActivityObserver;
import com.samsung.sta.mi.analytics.VRWatcher;
import com.samsung.sta.mi.compliance.ComplianceIntentService;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.config.model.StoreDefineAccount;
import com.samsung.sta.mi.events.EventPlayer;
import com.samsung.sta.mi.helper.AlarmHelper;
import com.samsung.sta.mi.helper.ApplicationOperations;
import com.samsung.sta.mi.helper.JsonConverter;
import com.samsung.sta.mi.helper.TimerTaskHelper;
import com.samsung.sta.mi.input.IInputCallback;
import com.samsung.sta.mi.input.IInputEventListener;
import com.samsung.sta.mi.input.InputServiceClient;
import com.samsung.sta.mi.lang.LocaleManager;
import com.samsung.sta.mi.retailagent.experience.DataShare;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.Constants;
import com.samsung.sta.mi.rm.apps.AppsManager;
import com.samsung.sta.mi.rm.config.ConfigManager;
import com.samsung.sta.mi.rm.experience.ExperienceValidator;
import com.samsung.sta.mi.rm.experience.FaceDetectionListener;
import com.samsung.sta.mi.rm.installer.RetailAppContentInstaller;
import com.samsung.sta.mi.rm.kids.KidsModeProvider;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.manager.AppRestoreManager;
import com.samsung.sta.mi.rm.manager.HomeScreenRestoreManager;
import com.samsung.sta.mi.rm.manager.KidsModeRestoreManager;
import com.samsung.sta.mi.rm.manager.MediaRestoreManager;
import com.samsung.sta.mi.rm.manager.RestoreManager;
import com.samsung.sta.mi.rm.manager.SettingRestoreManager;
import com.samsung.sta.mi.rm.media.MediaManager;
import com.samsung.sta.mi.rm.power.PowerOptimizable;
import com.samsung.sta.mi.rm.power.PowerOptimizer;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandlerObserver;
import com.samsung.sta.mi.rm.retailcloud.client.CloudStatusHandler;
import com.samsung.sta.mi.rm.retailcloud.client.RetailEventManager;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.rm.task.AdminRemovalTask;
import com.samsung.sta.mi.rm.task.ContentExtractionTask;
import com.samsung.sta.mi.rm.ui.MainActivity;
import com.samsung.sta.mi.rm.ui.StaMainActivity;
import com.samsung.sta.mi.rm.utils.DateTimeUtil;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.PasswordUtils;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.rm.wifi.WiFiController;
import com.samsung.sta.mi.rtp.RTPServiceClient;
import com.samsung.sta.mi.screenburn.ScreenRepair;
import com.samsung.sta.mi.storage.IRMSettingsObserver;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.connection.ConnectionReporter;
import com.samsung.sta.mi.storage.connection.IConnectionObserver;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.storage.content.ContentInfoStore;
import com.samsung.sta.mi.ui.SystemDialog;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.DexModeUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides being a Service, it receives extraction results from ContentExtractionTask, status calls
 * from CloudHandler, progress messages, top-package and activity changes from ActivityObserver,
 * and expiry of the notification timer. Most of its state lives in instance fields shared by
 * receivers, observers, binder calls and worker threads. The synchronized methods and the
 * dialogSync and mLockRollbackService locks keep those shared fields consistent.
 */
public class StaService extends Service implements ContentExtractionTask.IExtractionStatus, CloudStatusHandler, IProgressMessenger, IActivityObserver, TimerTaskHelper.ITimerNotifier {
    private static final String LOG_TAG = "StaService";

    /**
     * Each of these private alarm actions is wrapped in a broadcast PendingIntent in
     * initializeAlarms and matched by action string in alarmReceiver. The action string is all
     * that tells the alarms apart, because every PendingIntent uses request code 0.
     */
    private final String ACTION_PASSWORD_RESET_ALARM = "com.samsung.sta.mi.ACTION_PASSWORD_RESET_ALARM";
    private final String ACTION_NIGHT_MODE_ALARM = "com.samsung.sta.mi.ACTION_NIGHT_MODE_ALARM";
    private final String ACTION_EVENT_ALARM = "com.samsung.sta.mi.ACTION_EVENT_ALARM";
    private final String ACTION_SCREEN_REPAIR_ALARM = "com.samsung.sta.mi.ACTION_SCREEN_REPAIR_ALARM";
    private final String ACTION_FORCE_DEMORESET_ALARM = "com.samsung.sta.mi.ACTION_FORCE_DEMORESET_ALARM";
    private final String ACTION_STABLE_CONNECTION = "com.samsung.sta.mi.ACTION_STABLE_NETWORK_CONNECTION";
    /**
     * Platform action and extra names read by mStickyReciever: the query carries package names in
     * EXTRA_PACKAGES, while the restarted broadcast carries one package in its data URI.
     */
    private static final String ACTION_QUERY_PACKAGE_RESTART = "android.intent.action.QUERY_PACKAGE_RESTART";
    private static final String EXTRA_PACKAGES = "android.intent.extra.PACKAGES";
    private final String ACTION_VRSETTING_ALARM = "com.samsung.sta.mi.ACTION_VRSETTING_ALARM";
    private final String ACTION_VRLAUNCH_ALARM = "com.samsung.sta.mi.ACTION_VRLAUNCH_ALARM";
    private final String ACTION_CLOSE_SYSDIALOG_ALARM = "com.samsung.sta.mi.ACTION_CLOSE_SYSDIALOG_ALARM";
    public static final String ACTION_DEMO_RESET_ALARM = "com.samsung.sta.mi.ACTION_STA_ALARM";
    /**
     * The password reset alarm fires 30 000 ms after a user session ends, and only when
     * resetPasswordTimer finds VR connected or demo reset enabled.
     */
    private final int PASSWORD_RESET_BACK_INTERVAL = 30 * 1000;  // in ms
    /**
     * 5 × 60 × 1000 = 300 000 ms. onUserSessionEnd uses this value both as the first delay and as
     * the repeat period of the close-system-dialog alarm.
     */
    private final int CLOSE_SYSDIALOG_INTERVAL = 5 * 60 * 1000; // in ms

    /**
     * installDependency lists this asset folder and installs every APK it contains.
     */
    private static final String APK_ASSETS_FOLDER = "apks";
    /**
     * One id covers startForeground, notify and cancel, so all status updates replace a single
     * ongoing notification.
     */
    private static final int NOTFICATION_ID = 1;
    /**
     * This id is passed to mNotiTimer and matched in onTimerExpiry. It shares the value 1 with
     * NOTFICATION_ID, but the two ids are used in separate places.
     */
    private static final int TIMER_ID_NOTIFICATION = 1;

    /**
     * Reason strings put under "reason" in the Bundle of each analytics session message, so the
     * analytics handler knows what started, stopped or cancelled a session.
     */
    private static final String REASON_ACTIVITY_CHANGED = "activity_changed";
    private static final String REASON_INPUT_EVENT = "input_event";
    private static final String REASON_INPUT_TIMEOUT = "input_timeout";
    private static final String REASON_SENSOR_EVENT = "sensor_event";
    private static final String REASON_VR_CONNECTED = "vr_connected";
    private static final String REASON_VR_PROXIMITY_OFF = "vr_proximity_off";
    private static final String REASON_VR_PROXIMITY_ON = "vr_proximity_on";
    /**
     * Secure settings key watched by registerDayDreamChangeObserver and forced back to 0 by
     * disableScreenSaver.
     */
    public static final String SCREENSAVER_ENABLED = "screensaver_enabled";
    /**
     * Magnifier settings are written through this package's context in resetMagnifierWindow.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    /**
     * Set by the binder call setCallback and null until a client registers. updateStatus and
     * removeStatus forward to it and log and swallow any RemoteException.
     */
    private IStatusCallback mCallback;
    /**
     * Maps a dialog id to its latest message and progress. Every read and write takes the
     * dialogSync lock, because binder threads, worker threads and the main thread all reach it.
     */
    private Map<Integer, ProgressInfo> mProgressInfo;
    private NotificationManager mNotficationMgr;
    private WifiManager mWifiManager;
    /**
     * The input service client that reports touch, sensor and timeout events back through
     * mInputCallback. Activation stops and restarts its observing, and the VR and top-package
     * handlers reset it.
     */
    private InputServiceClient mInputService;

    /**
     * Handler of the analytics thread. It stays null until createAnalyticsThread runs, so each
     * analytics method checks it and only logs when it is null.
     */
    private Handler mHandler;
    /**
     * Built at field initialisation, so it is bound to the looper of the thread that creates the
     * service, which is the main thread. Only message 2 is handled. stopLogCollectionTask posts it
     * from a Timer thread so that face detection restarts on the main looper.
     */
    private final Handler mServicetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 2: // sent by stopLogCollectionTask
                    startFaceDetection(true);
                    break;

            }
        }
    };

    /**
     * Replaced by each call to createAnalyticsThread. mHandler is taken from whichever thread was
     * started last.
     */
    private AnalyticsHandlerThread mHandlerThread;

    /**
     * Filled in onCreate only when DEMORESET_ENABLED, in this order: media, apps, home screen,
     * settings, kids mode. onBackup and onRestore walk the list in that order. With demo reset off
     * the list is empty and both loops do nothing.
     */
    private List<RestoreManager> mRestoreMgr;
    /**
     * Serialises onRestore, onBackup and the application wipe in onUninstall, so a restore never
     * runs while a backup or wipe is in progress.
     */
    private Object mLockRollbackService = new Object();
    /**
     * Binder stub given to the input service. Each callback hands off to mInputListener, which is
     * declared further down but is read only when a callback runs, after the constructor has set
     * it.
     */
    private IInputCallback mInputCallback = new IInputCallback.Stub() {

        @Override
        public void onSensorEvent() throws RemoteException {
           mInputListener.onSensorEvent();
        }

        @Override
        public void onInputTimeout() throws RemoteException {
            mInputListener.onInputTimeout();
        }

        @Override
        public void onInputEvent() throws RemoteException {
           mInputListener.onInputEvent();
        }
    };

    /**
     * Broadcast PendingIntents created in initializeAlarms and scheduled or cancelled through
     * mAlarmHelper. Each stays null until initializeAlarms has run.
     */
    private PendingIntent mDemoResetAlarm;
    private PendingIntent mPasswdResetAlarm;
    private PendingIntent mNightModeAlarm;
    private PendingIntent mScreenRepairAlarm;
    private PendingIntent mVRSettingAlarm;
    private PendingIntent mVRLaunchAlarm;
    private PendingIntent mCloseSysDialogAlarm;
    private AlarmHelper mAlarmHelper;

    /**
     * Action string kept as a field. No method of this class reads it.
     */
    final String ACTION_LOCKPATTERN_CLEAR = "com.sec.android.LockPattern.CLEAR";

    /**
     * Lock for mProgressInfo. It is held while the map is changed, replayed to a new callback, or
     * copied into the notification.
     */
    private Object dialogSync = new Object();
    /**
     * True while a visitor interacts away from the watched demo package. It is written only inside
     * the synchronized startUserSession and cancelUserSession, and apkObs reads it so that face
     * detection does not start during a session.
     */
    private boolean mUserSessionInProgress = false;

    /**
     * Holds one pending analytics stop or cancel task. Each new stop or cancel replaces it with a
     * fresh Timer, and startAnalyticsCollection cancels it when a session starts again before the
     * task runs.
     */
    private Timer mTimer = null;

    /**
     * Installs appcontent on demand from contentObs and on every demoReset, and wipes installed
     * applications in onUninstall.
     */
    private RetailAppContentInstaller mAppContentInstaller;
    private PendingIntent mComplianceAlarm;
    private PendingIntent mComplianceRetryAlarm;

    /**
     * mAccountPatterns holds account type and name regexes from the retail config. mStoreAccounts
     * is a snapshot of the device accounts from AccountManager, rebuilt on every account update.
     */
    private List<StoreAccount> mAccountPatterns = new ArrayList<StoreAccount>();
    private List<StoreAccount> mStoreAccounts = new ArrayList<StoreAccount>();
    /**
     * Created and registered with AccountManager by initAccountRestrictions when the config
     * defines account patterns.
     */
    private AccountListener mAccountListener;

    /**
     * Stays null unless DEMORESET_ENABLED. Each use checks for null and only logs when it is
     * missing.
     */
    private PowerOptimizer mPowerOptimizer;
    /**
     * Set to true when a local extraction starts and back to false in onExtractionCompleted. While
     * it is true, startDecryption returns at once, so a second extraction cannot start over the
     * first.
     */
    private boolean mIsDecrypting = false;
    private String mActivationKey;  // non-null means activated
    /**
     * Guards onAppActivation so it starts at most once per service instance, even though
     * activateRetailMode runs locale and cloud activation on every call.
     */
    private boolean mIsActivated = false;
    /**
     * Counts compliance retries made while the demo app is not in front. It goes back to 0 after
     * the third retry or after a report is sent.
     */
    private int mRetryCount = 0;

    /**
     * Reacts to stored settings. A new "channel_pwd_cookie" rereads the key and runs setup only on
     * the change from not activated to activated; "uninstalling" set to true starts the
     * deactivation.
     */
    private final IRMSettingsObserver<String> settingObs = new IRMSettingsObserver<String>() {

        @Override
        public void onSettingsUpdated(String key, String value, boolean deleted) {
            if ("screen_timeout".equals(key)) {
                SettingRestoreManager.getInstance(StaService.this).setScreenTimeout();
            } else if ("channel_pwd_cookie".equals(key)) {
                // isActivated reads mActivationKey, so the old state has to be taken before the
                // key is read again on the next line. Otherwise a first activation could not be
                // told apart from a key that merely changed.
                boolean activated = isActivated();

                mActivationKey = PasswordUtils.getDecryptionKey(StaService.this);

                if (!activated && mActivationKey != null) {
                    initializeRetailMode();
                }

            } else if ("night_mode_enabled".equals(key) ||
                    "nm_start_time".equals(key) || "nm_end_time".equals(key) ||
                    "sr_start_time".equals(key) ||  "sr_end_time".equals(key)) {
                // Changing any night mode or screen repair time recomputes both the current mode
                // and the next alarm, because the pending alarm may now be at the wrong time.
                setNightModeAlarm();

            } else if ("allow_developer_mode".equals(key)) {
                // The stored string is read again as a boolean and pushed straight into the device
                // policy, so the setting and the policy stay in step.
                boolean mode = RMSettings.getInstance(StaService.this).getSettingAsBoolean("allow_developer_mode");
                EdmPolicyUtils.allowDeveloperMode(StaService.this, mode);

            } else if ("use_storemode".equals(key)) {
                boolean storeMode = RMSettings.getInstance(StaService.this).getSettingAsBoolean("use_storemode");
                EdmPolicyUtils.enableStoreMode(StaService.this, storeMode);

            } else if ("uninstalling".equals(key)) {
                // Deactivation starts only when RMSettings confirms the deactivating state, not
                // whenever "uninstalling" changes.
                if (RMSettings.isDeactivating(StaService.this)) {
                    deactivate();
                }
            }
        }
    };

    /**
     * Runs when a stored APK record is added, updated or deleted, and dispatches by package name.
     * The demo app and a few known helper packages get dedicated handling, and any other installed
     * package gets its sticky service started.
     */
    private final IRMSettingsObserver<ApkInfo> apkObs = new IRMSettingsObserver<ApkInfo>() {

        @Override
        public void onSettingsUpdated(String key, ApkInfo value, boolean isDeleted) {

            // A null record carries no package name, so the update is ignored.
            if (value != null) {
                String demoPkg = StaUtils.getRetailDemoPackageName(StaService.this);

                // For the configured demo package the app is protected from force stop and started
                // again on both install and delete. The accessibility service is enabled after an
                // install and disabled after a delete.
                if (demoPkg != null && demoPkg.equals(value.pkgName)) {
                    setApplicationForceStopDisable(true, demoPkg);
                    startDemoApplication(demoPkg, true);
                    StaUtils.enableAccessibilityService(StaService.this, !isDeleted);
                    // After an install on demo reset builds, the demo app's SYSTEM_ALERT_WINDOW
                    // runtime permission is granted or revoked to match the config.
                    // grantAdvancedPermissions then applies the same config to every stored
                    // package.
                    if (!isDeleted && AppSettings.buildConfig().DEMORESET_ENABLED){
                        if(!ConfigSettings.instance(StaService.this).isSystemAlertWindowPermissionGranted()){
                            EdmPolicyUtils.revokeRuntimePermission(StaService.this, demoPkg, "android.permission.SYSTEM_ALERT_WINDOW");
                        }else{
                            EdmPolicyUtils.grantRuntimePermission(StaService.this, demoPkg, "android.permission.SYSTEM_ALERT_WINDOW");
                        }
                        grantAdvancedPermissions(); // apply the configured Write Settings and System Alert Window modes
                    }
                } else if ("com.samsung.sta.mi.service.kinesis".equals(value.pkgName)) {
                    RTPServiceClient.getInstance(StaService.this);
                } else if (FaceDetectionListener.SERVICE_PKG_NAME.equals(value.pkgName)) {
                    if(!mUserSessionInProgress) { // don't start face detection during a user session
                        FaceDetectionListener.getInstance(StaService.this).startMonitoring();
                    }
                } else if ("com.samsung.sea.screenburn.repair".equals(value.pkgName)) {
                    ScreenRepair.getInstance(StaService.this);
                } else if ("com.samsung.sea.events.player".equals(value.pkgName)) {
                    EventPlayer.getInstance(StaService.this);
                }
                else {
                    // Any other package gets its sticky service started, but only on install.
                    // Deletes need nothing here.
                    if (!isDeleted) {
                        startStickyService(value.pkgName);
                    }
                }

            }
        }

    };

    /**
     * Runs when a content item is added or updated, and matches it by content name or by the
     * suffix of its destination path. Each reload is wrapped in its own try block, so a failing
     * reload is logged and does not propagate back into the content store.
     */
    private final IRMSettingsObserver<ContentInfo> contentObs = new IRMSettingsObserver<ContentInfo>() {

        @Override
        public void onSettingsUpdated(String key, ContentInfo value, boolean deleted) {
            // Without a destination path the suffix checks below cannot run, so the update is
            // ignored.
            if (value == null || value.destinationPath == null) {
                return;
            } else if("RetailModeConfig.xml".equals(value.contentName) || value.destinationPath.endsWith("RetailModeConfig.xml")) {
                Log.i(LOG_TAG, "Config file installed/updated");
                try {
                    onRetailConfigUpdate();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            } else if ("device_carrier.json".equals(value.contentName) || value.destinationPath.endsWith("device_carrier.json")) {
                Log.i(LOG_TAG, "Device/Carrier map installed/updated");
                try {
                    initDeviceCarrierMap();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            } else if ("kidsmode.json".equals(value.contentName) || value.destinationPath.endsWith("kidsmode.json")) {
                Log.i(LOG_TAG, "KidsMode profile installed/updated");
                try {
                    RestoreManager restoreMgr = KidsModeRestoreManager.getInstance(StaService.this);
                    restoreMgr.initManager();
                    restoreMgr.onRestore();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            } else if (value.destinationPath.endsWith("homescreen.exml")) {
                Log.i(LOG_TAG, "Default homescreen installed/updated");
                try {
                    RestoreManager restoreMgr = HomeScreenRestoreManager.getInstance(StaService.this);
                    restoreMgr.initManager();
                    restoreMgr.onRestore();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            } else if ("launcher.json".equals(value.contentName) || value.destinationPath.endsWith("launcher.json")) {
                Log.i(LOG_TAG, "Launcher config installed/updated");
                try {
                    RestoreManager restoreMgr = HomeScreenRestoreManager.getInstance(StaService.this);
                    restoreMgr.initManager();
                    restoreMgr.onRestore();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            } else if ("appcontent.zip".equals(value.contentName) || value.destinationPath.endsWith("appcontent.zip")) {
                // Installing app content can take long, so it runs on its own thread instead of
                // inside the store's observer callback.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mAppContentInstaller.install();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Exception: " + e);
                        }

                    }
                }).start();
            }
        }
    };

    /**
     * Receives the connection history of each SSID from ConnectionReporter. It deletes a backed-up
     * Wi-Fi profile that keeps failing for a long time, when deletion is enabled in the config.
     */
    private final IConnectionObserver mConnectionObserver = new IConnectionObserver() {

        private static final String LOG_TAG = "StaService.IConnectionObserver";
        // Thresholds for deletion: the failure rate must exceed 10, and the last success or
        // failure must be more than 24 hours old (86 400 000 ms).
        private static final int MAX_NUM_OF_FAILURE = 10;
        private static final long MAX_FAILURE_INTERVAL = 24 * 3600 * 1000; // 24 hours; in ms.

        @Override
        public void onConnectionStatus(String ssid, boolean success, int numOfSuccess, int numOfFailure, String lastSuccessOrFailureTime) {
            // The default of one millisecond past the limit means an SSID with no recorded time
            // passes the time test, so only the failure rate decides.
            long timeElapsed = 1 + MAX_FAILURE_INTERVAL;
            int failureRate;


            Log.d(LOG_TAG, String.format("ssid-[%s]; success[%s], numOfSuccess[%d], numofFailure[%d], lastSuccessOrFailureTime[%s]",
                    ssid, String.valueOf(success), numOfSuccess, numOfFailure, lastSuccessOrFailureTime));
            // Successful connections and the mobile data pseudo SSID never lead to a deletion.
            if (success || "MOBILE".equals(ssid)) {
                return;
            }

            if (lastSuccessOrFailureTime != null) {
                timeElapsed = DeviceUtils.getLocalTimeOffset(lastSuccessOrFailureTime);
            }
            // The rate uses integer division. With 25 failures and 2 successes it is 12, which is
            // above 10. With 21 failures and 2 successes it is 10, which is not above 10. With no
            // successes the raw failure count is used, so 11 failures with no success are enough.
            if (numOfSuccess <= 0) {
                failureRate = numOfFailure;
            } else {
                failureRate = numOfFailure / numOfSuccess;
            }

            Log.d(LOG_TAG, String.format("SSID-[%s] failure rate is %d times more than success rate", ssid, failureRate));

            /* condition to delete backup wifi
             *
             * failure rate > MAX_NUM_OF_FAILURE
             * AND
             * failure time elapsed > MAX_FAILURE_INTERVAL
             */
            if ((failureRate > MAX_NUM_OF_FAILURE) && (timeElapsed > MAX_FAILURE_INTERVAL)) {
                Log.e(LOG_TAG, String.format("SSID-[%s] Num Of Failures: %d; Num Of Success: %d; Time since Last success or first failure: %s", ssid, numOfFailure, numOfSuccess, DeviceUtils.formatTime(timeElapsed)));
                Log.e(LOG_TAG, "Time to delete BAD SSID - " + ssid);

                // The failure counter is reset only when the deletion succeeds, or when deletion
                // is turned off so the counts do not keep growing. It is not reset when there is
                // no backup.
                boolean resetCounter = false;

                if (!WiFiController.hasBackup()) {
                    // Nothing is backed up, no need to delete WiFi profile
                    Log.i(LOG_TAG, "No backup wifi profile found; Ignore delete BAD SSID");
                } else if (!ConfigSettings.instance(StaService.this).deleteBadWifi()) {
                    Log.d(LOG_TAG, "Delete BAD wifi is not enabled");
                    // Reset the failure count anyway
                    resetCounter = true;
                } else {
                    // Delete backup wifi
                    resetCounter = WiFiController.deleteBadSSID(StaService.this, ssid);
                }

                // Clearing the counter stops the same SSID from qualifying again on its next
                // reported failure.
                if (resetCounter) {
                    // reset failure count for the ssid
                    ConnectionReporter.getInstance(StaService.this).resetFailureCounter(ssid);
                }

                // Wi-Fi settings are restored whenever both thresholds are exceeded, whichever of
                // the three branches ran.
                SettingRestoreManager.getInstance(StaService.this).resetWifiSettings();
            } else {
                Log.d(LOG_TAG, String.format("SSID-[%s] Num Of Failures: %d; Num Of Success: %d; Time since Last success or first failure: %s", ssid, numOfFailure, numOfSuccess, DeviceUtils.formatTime(timeElapsed)));
            }
        }

    };


    /**
     * Only the progress dialog callbacks matter here. They become updateStatus and removeStatus
     * entries keyed by the dialog id.
     */
    private final CloudHandlerObserver mCloudObserver = new CloudHandlerObserver() {

        @Override
        public void updateStatus(int percentage) {
        }

        @Override
        public void updateExperience(ExperienceInfo experience) {
        }

        // The cloud dialog id is used as the mProgressInfo key, so a later call with the same id
        // replaces the message rather than adding a second line.
        @Override
        public void showProgressDialog(int dialogId, String title, int percentage) {
            StaService.this.updateStatus(dialogId, title, percentage);
        }

        @Override
        public void setAdapter(com.samsung.sta.mi.rm.retailcloud.client.ContentInfo[] infos) {
        }

        @Override
        public void closeProgressDialog(int dialogId) {
            StaService.this.removeStatus(dialogId);
        }
    };

    /**
     * Set by the headset broadcasts and by any VR watcher event. While it is true, sessions are
     * not started from input, and night mode, demo reset and face detection intents are
     * suppressed.
     */
    private boolean mVRConnected = false;

    /**
     * Reacts to the headset connect and disconnect broadcasts by scheduling the VR launch alarm
     * (500L) or the VR settings alarm (5000L).
     */
    private final BroadcastReceiver mVRReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "mVRReciever..." + "action = " + intent.getAction());

            // Connecting schedules the VR launch alarm, marks VR as connected, and cancels any
            // running session with a cancel message rather than a normal end.
            if ("com.samsung.intent.action.HMT_CONNECTED".equals(intent.getAction())) {
                mAlarmHelper.setExactAlarm(mVRLaunchAlarm, 500L);
                mVRConnected = true;
                cancelUserSession(REASON_VR_CONNECTED);
            } else if ("com.samsung.intent.action.HMT_DISCONNECTED".equals(intent.getAction())) {
                mAlarmHelper.setExactAlarm(mVRSettingAlarm, 5000L);
                mVRConnected = false;
            }
        }

    };

    /**
     * Rebuilt by broadcastStartSticky. It holds this app's own package plus every CMS-installed
     * package that answers the START_STICKY service action.
     */
    private final Set<String> mAppsToMonitor = new HashSet<String>();

    /**
     * Keeps monitored packages running. It answers restart queries for them and restarts their
     * sticky service after the system has restarted the package.
     */
    private final BroadcastReceiver mStickyReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(LOG_TAG, "action = " + action);

            // The query broadcast lists its packages in an extra. The restarted broadcast carries
            // one package in its data URI.
            if (action.equals(ACTION_QUERY_PACKAGE_RESTART)) {
                String[] packages = intent.getStringArrayExtra(EXTRA_PACKAGES);

                // A query without packages is only logged.
                if (packages == null) {
                    Log.i(LOG_TAG, "ACTION_QUERY_PACKAGE_RESTART");
                } else {
                    // The loop stops at the first monitored package because one result code
                    // answers the whole query.
                    for (String pkg : packages) {
                        Log.i(LOG_TAG, "ACTION_QUERY_PACKAGE_RESTART: " + pkg);

                        /* Cancel the restart of a monitored package */
                        if (mAppsToMonitor.contains(pkg)) {
                            setResultCode(0);
                            break;
                        }

                    }
                }

            } else if (action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
                // The package name is the scheme-specific part of the package: URI.
                Uri uri = intent.getData();

                if (uri == null) {
                    Log.i(LOG_TAG, "ACTION_PACKAGE_RESTARTED");
                } else {
                    String pkg = uri.getSchemeSpecificPart();

                    Log.i(LOG_TAG, "ACTION_PACKAGE_RESTARTED: " + pkg);

                    // Only monitored packages are restarted, so other apps that the system
                    // restarts are left alone.
                    if(mAppsToMonitor.contains(pkg)) {
                        startStickyService(pkg);
                    }
                }
            }
        }

    };

    /**
     * Screen repair may connect at any time, so on connection the service starts or stops it
     * according to the current schedule.
     */
    private final ScreenRepair.IServiceListener mSRServiceListener = new ScreenRepair.IServiceListener() {

        @Override
        public void onServiceDisconnected() {
            // ignore
        }

        // inScreenRepairMode is false while night mode is off or VR is connected, and in that case
        // a newly connected service is stopped at once.
        @Override
        public void onServiceConnected() {
            if (!inScreenRepairMode()) {
                ScreenRepair.getInstance(StaService.this).stop();
            } else {
                Log.i(LOG_TAG, "ScreenRepair service connected");
                ScreenRepair.getInstance(StaService.this).start();
            }
        }
    };

    /**
     * Only battery level changes have an effect here. The other power callbacks are left empty.
     */
    private final PowerOptimizable batteryMonitor = new PowerOptimizable() {

        @Override
        public void onUserActivity(boolean state) {
        }

        @Override
        public void onPowerStateChange(int state) {
        }

        @Override
        public void onPowerSave(boolean enable) {
        }

        // Conditional power off runs only when it is configured and the device is not charging.
        // With a threshold of 20 and a level of 15 on battery, auto power on is enabled and then
        // the device is powered off. At level 20, or while charging, nothing happens.
        @Override
        public void onPowerLevelChange(int level, boolean isCharging) {
            Log.v(LOG_TAG, "onPowerLevelChange : " + level + " charging: " + isCharging);

            ConfigSettings settings = ConfigSettings.instance(StaService.this);

            if (settings.useConditionalPowerOff()) {
                if (!isCharging && (level < settings.getPowerOffCondition())) {

                    EdmPolicyUtils.setAutoPowerOn(StaService.this, true);
                    EdmPolicyUtils.powerOffDevice(StaService.this);
                }
            }
        }
    };

    /**
     * Chooses between cloud activation and local extraction. Without a local update the retail
     * mode is activated from the cloud. With one, cloud handling is deactivated and a
     * ContentExtractionTask decrypts with mActivationKey and reports back through
     * onExtractionStart and onExtractionCompleted.
     */
    private void StartExtractionTask(boolean onBoot, boolean localUpdate, boolean localContent) {
        CloudHandler cloudHandler = CloudHandler.getInstance(this);

        // mIsDecrypting is set before the task starts, so a concurrent startDecryption call sees
        // the extraction and returns.
        if (!localUpdate) {
            activateRetailMode(onBoot);
        } else {
            mIsDecrypting = true;
            cloudHandler.deactivate();

            ContentExtractionTask extractionTask = new ContentExtractionTask(this, localContent, mActivationKey, this, StaService.this);

            // Local update files are the ones found by StaUtils. Local content extracts the single
            // file at LOCAL_UPDATE_FILE_PATH.
            if (!localContent) {
                String[] files = StaUtils.getLocalUpdateFiles();
                extractionTask.execute(files);
            } else {
                extractionTask.execute(new String[]{StaPath.LOCAL_UPDATE_FILE_PATH});
            }
        }
    }

    /**
     * Turns input service events into session state. Sensor and touch events start a session, and
     * a timeout ends it and brings back the demo app or the launcher. While VR is connected these
     * paths are skipped, except for a timeout while the headset proximity is off.
     */
    private final IInputEventListener mInputListener = new IInputEventListener() {

        // A sensor event counts as a user arriving, just like a touch, and starts a session unless
        // VR is connected.
        @Override
        public void onSensorEvent() {
            Log.t(LOG_TAG, "onSensorEvent");
            if (!mVRConnected) {
                startUserSession(true, REASON_SENSOR_EVENT);
            }
        }

        // A timeout ends the session, leaves kids home if it is active, and then starts the demo
        // app. With no demo package it starts the launcher, or only logs when no launcher
        // component is configured.
        @Override
        public void onInputTimeout() {
            Log.t(LOG_TAG, "onInputTimeout");
            if (!mVRConnected) {
                startUserSession(false, REASON_INPUT_TIMEOUT);
                restoreLauncher();
                String demoPackage = StaUtils.getRetailDemoPackageName(StaService.this);
                if (demoPackage == null) {
                    if(Config.instance(StaService.this).LAUNCHER_CN == null) {
                        Log.w(LOG_TAG, "Can not find RetailDemo Package!");
                    }else {
                        startLauncher();
                    }
                }else {
                    startDemoApplication(demoPackage, true);
                }
            } else {
                // With VR connected and the headset worn (proximity on), timeouts are ignored.
                // With proximity off the timeout is handled like a headset removal.
                if (VRWatcher.getInstance(StaService.this).getProximityState()) {
                    Log.d(LOG_TAG, "VR is connected - ignore InputTimeout events");
                } else {
                    handleVREvent(false);
                }
            }

        }

        @Override
        public void onInputEvent() {
            Log.t(LOG_TAG, "onInputEvent");
            if (!mVRConnected) {
                startUserSession(true, REASON_INPUT_EVENT);
            }
        }
    };

    /**
     * Any VR event marks VR as connected before it is handled, so the other VR guards apply from
     * then on.
     */
    private final VRWatcher.VRWatcherListener mVRListener = new VRWatcher.VRWatcherListener() {

        @Override
        public void onVREvent(boolean on) {
            Log.d(LOG_TAG, "onVREvent - " + on);
            mVRConnected = true;
            handleVREvent(on);
        }

    };

    /**
     * Headset off ends the session and resets input observing. Headset on starts a session and
     * sets observing.
     */
    private void handleVREvent(boolean on) {
        if (!on) {
            startUserSession(false, REASON_VR_PROXIMITY_OFF);
            mInputService.resetObserving();
        } else {
            startUserSession(true, REASON_VR_PROXIMITY_ON);
            mInputService.setObserving();
        }
    }


    /**
     * Handles screen on and off only while the cover is open. Events with the cover closed are
     * ignored.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "screenReceiver..." + "action = " + intent.getAction());

            String action = intent.getAction();

            if (DeviceUtils.isCoverOpen()) {

                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.d(LOG_TAG, "ACTION_SCREEN_OFF Event");
                    // If the config does not allow the screen to stay off, turning it off arms the
                    // demo reset timer.
                    if (!ConfigSettings.instance(StaService.this).allowScreenOff()) {
                        setDemoResetTimer();
                    }
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    Log.d(LOG_TAG, "ACTION_SCREEN_ON Event");

                    RetailEventManager eventMgr = RetailEventManager.getInstance(context);

                    // When the screen comes on with no event running and a non-empty demo package,
                    // the demo reset is cancelled unless the demo app is already on top.
                    if (!eventMgr.isEventActive()) {
                        String demoPkg = StaUtils.getRetailDemoPackageName(StaService.this);
                        Log.d(LOG_TAG, "DemoPackage - " + demoPkg);
                        if ((demoPkg != null) && (demoPkg.length() > 0)) {
                            String topPackage = StaUtils.getTopPackage(StaService.this);

                            if (!topPackage.equals(demoPkg)) {
                                cancelDemoResetTimer();
                            }
                        }
                    }

                }
            } else {
                Log.d(LOG_TAG, "S-View cover is closed, ignore screen on/off notification");
            }

        }
    };

    /**
     * Date, time and time zone changes move the wall-clock times that the reboot and night mode
     * alarms were computed from, so both are computed again.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "timeChangeReceiver..." + "action = " + intent.getAction());

            registerRebootAlarm();
            setNightModeAlarm();
        }
    };

    /**
     * Registered twice in initializeAlarms: as a global receiver that requires the register
     * permission from senders, and as a local receiver that also takes local-only actions. Each
     * branch handles one action.
     */
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Alarm intents are built with an explicit action, so the action is assumed non-null
            // here.
            String action = intent.getAction();

            // A timed demo reset happens only while demo reset is enabled, which also means VR is
            // not connected.
            if (action.equals(ACTION_DEMO_RESET_ALARM)) {
                Log.d(LOG_TAG, "Demo reset - Timer Event");
                if (isDemoResetEnabled()) {
                    startRestore();
                }
            } else if (action.equals(ACTION_FORCE_DEMORESET_ALARM)) {
                Log.d(LOG_TAG, "Force demo reset");
                if (isActivated()) {
                    startRestore();
                    if (intent.getBooleanExtra("registerRebootAlarm", false)) {
                        registerRebootAlarm();
                        setNightModeAlarm();
                    }
                }
            } else if (action.equals("com.samsung.retailcloud.content.sync.COMPLETED")) {
                Log.d(LOG_TAG, "Sync completed broadcast");
                if(Config.instance(context).SYNC_COMPLETED_MSG != null) {
                    Toast.makeText(context, Config.instance(context).SYNC_COMPLETED_MSG, Toast.LENGTH_LONG).show();
                }
            } else if (action.equals(ACTION_PASSWORD_RESET_ALARM)) {
                Log.d(LOG_TAG, "Password reset - Timer Event");
                resetPassword();
            } else if (action.equals(ACTION_NIGHT_MODE_ALARM) || action.equals(ACTION_SCREEN_REPAIR_ALARM)) {
                Log.d(LOG_TAG, "Night Mode/Screen Repair - Alarm Event");
                setNightModeAlarm();
            } else if (action.equals(ACTION_EVENT_ALARM)) {
                Log.d(LOG_TAG, "Event - Alarm Event");
                // Event alarms call startDemoApplication(false), which chooses between the demo
                // app and the event player from the event manager's state.
                startDemoApplication(false);
            } else if (action.equals("com.samsung.sta.mi.rm.FACE_DETECTED")) {
                Log.d(LOG_TAG, "Face detected intent");
                onFaceDetection(true);
            } else if (action.equals("com.samsung.sta.mi.rm.FACE_NOT_DETECTED")) {
                Log.d(LOG_TAG, "Face not detected intent");
                onFaceDetection(false);
            } else if (action.equals("com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE")) {
                Log.d(LOG_TAG, "On Dex Mode changed");
                onDexModeChange();
            } else if (action.equals(ACTION_VRLAUNCH_ALARM)) {
                Log.d(LOG_TAG, "VR Launch - Alarm Event");
                launchVRApp();
            } else if (action.equals(ACTION_VRSETTING_ALARM)) {
                Log.d(LOG_TAG, "VR Settings - Alarm Event");
                resetVRSettings();
            } else if (action.equals(ACTION_CLOSE_SYSDIALOG_ALARM)) {
                Log.d(LOG_TAG, "Close System Dialog - Alarm Event");
                closeSystemDialog();
            } else if (action.equals(ACTION_STABLE_CONNECTION)) {
                Log.d(LOG_TAG, "Stable internet connection - local broadcast");

                // Wi-Fi backup happens only on a Wi-Fi connection. Mobile connections are not
                // backed up.
                if (!DeviceUtils.isWiFiConnected(context)) {
                    // no wifi profile is backed up for a mobile connection
                } else {
                    /* Backup profile only if 
                     *  - there is no backup available OR
                     *  - current connection is NOT same as backup
                     */
                    if (!WiFiController.hasBackup()) {
                        WiFiController.backupWiFi(StaService.this);
                    } else {
                        // The stored preferred SSID is compared with the current connection. A
                        // missing connection, a missing SSID or a different SSID all lead to a new
                        // backup.
                        String ssid = RMSettings.getInstance(context).getSetting("preferred_wifi_ssid");
                        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();

                        if ((connectionInfo == null) || (connectionInfo.getSSID() == null) || !connectionInfo.getSSID().equals(ssid)) {
                            WiFiController.backupWiFi(StaService.this);
                        }
                    }

                }
            } else if (action.equals("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE") || action.equals("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE.retry")) {
                // Compliance alarms and their retries share this branch. The report goes out only
                // when the demo app is on top or the screen is off.
                Log.d(LOG_TAG, "Compliance timer event : " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));

                ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

                // The top package comes from the first running task.
                String topPackageName =
                        activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isScreenON = powerManager.isScreenOn();

                Log.d(LOG_TAG, "topPackageName : " + topPackageName);
                Log.d(LOG_TAG, "isScreenOn : " + isScreenON);

                // The demo package is looked up a second time if the first lookup gives null.
                String demoPkg = StaUtils.getRetailDemoPackageName(StaService.this);
                if (demoPkg == null) {
                    demoPkg = StaUtils.getRetailDemoPackageName(StaService.this);
                }

                // Example with the demo app not on top and the screen on. The first alarm
                // schedules a retry and sets the count to 1, and the next two retries do the same
                // up to 3. The fourth call finds 3, resets it to 0 and sends no report.
                if(!topPackageName.equals(demoPkg) && isScreenON) {
                    Log.d(LOG_TAG, "mRetryCount : " + mRetryCount);
                    if(mRetryCount >= 3) {
                        mRetryCount = 0;
                    } else {
                        startComplianceRetry();
                        mRetryCount++;
                    }
                } else {
                    // The report is delivered by starting ComplianceIntentService with report type
                    // "compliance".
                    mRetryCount = 0;
                    Intent intentComplianceReport = new Intent(context, ComplianceIntentService.class);
                    intentComplianceReport.putExtra("extra_report_type", "compliance");
                    context.startService(intentComplianceReport);
                }
            }
        }

    };

    /**
     * Created in onCreate before startTopPackageObserving uses it. It reports top package changes
     * and activity state back to this service.
     */
    private ActivityObserver activityObserver;

    /**
     * Last package reported as top. onTopPackageChanged compares it with the new top package to
     * detect moving into or out of the demo app's package group.
     */
    private String lastTopPackageName = "";

    /**
     * Order matters here. The key is read before any isActivated check, the alarms are created
     * before anything schedules them, the restore managers are built before initRestoreManagers,
     * the observers are registered before content can arrive, and initializeRetailMode runs near
     * the end so that decryption and the foreground notification see fully built state.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mNotficationMgr = (NotificationManager) StaService.this.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mWifiManager = (WifiManager) StaService.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mProgressInfo = new HashMap<Integer, ProgressInfo>();
        Config.loadConfig(this);
        // Reading the key first makes isActivated correct for the pulse check registration below
        // and for everything after it.
        mActivationKey = PasswordUtils.getDecryptionKey(this);
        mAlarmHelper = AlarmHelper.getInstance(this);

        // Passes true for the reset flag. onAppActivation registers the same alarm later without
        // the reset.
        registerPulseCheckAlarm(true);  // register pulse check alarm with reset flag

        // make sure the launcher activity is enabled
        Context context = getApplicationContext();
        PackageManager pm = getPackageManager();

        // The launcher component is enabled again at every start. Failures are logged and startup
        // continues.
        if (StaUtils.getLauncherComponent(context) != null) {
            try {
                pm.setComponentEnabledSetting(StaUtils.getLauncherComponent(context),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: " + e);
            }
        }

        Log.i(LOG_TAG, "onCreate");

        // The callback is attached before any session logic can run. Observing itself starts
        // later, in onAppActivation.
        mInputService = InputServiceClient.getInstance(this);
        mInputService.setCallback(mInputCallback);
        // On builds without USES_DPM the date and time setting follows the config. Builds that use
        // DPM fetch the time zone during activation instead.
        if(!AppSettings.getInstance().getBuildConfig().USES_DPM) {
            DateTimeUtil.setDateTimeSettingEnabled(this, ConfigSettings.instance(this).allowChangeDateAndTime());
        }
        RetailModePolicyUtil.allowHeadphone(this, ConfigSettings.instance(this).isHeadphoneAllowed());
        // Private directories used by the content and app content handling. mkdir does nothing if
        // the directory already exists.
        getFileStreamPath("sta").mkdir();
        getFileStreamPath("appcontent").mkdir();

        // Creates every alarm PendingIntent and registers the receivers. registerRebootAlarm and
        // the other alarm users below depend on it.
        initializeAlarms();

        ScreenRepair.getInstance(this).setListener(StaService.class.getSimpleName(), mSRServiceListener);
        registerRebootAlarm();
        VRWatcher.getInstance(this);
        // The screensaver observer is registered only on API 17 and above.
        if (android.os.Build.VERSION.SDK_INT >= 17)
            registerDayDreamChangeObserver();
        // The list is created on every build, so loops over it work even when demo reset is off
        // and nothing is added.
        mRestoreMgr = new ArrayList<RestoreManager>();
        mAppContentInstaller = new RetailAppContentInstaller(this);
        // The settings manager is also a power listener, so it is both added to the restore list
        // and registered with the PowerOptimizer, next to the battery monitor.
        if (AppSettings.buildConfig().DEMORESET_ENABLED) {
            SettingRestoreManager settingMgr = SettingRestoreManager.getInstance(this);

            mRestoreMgr.add(MediaRestoreManager.getInstance(this));
            mRestoreMgr.add(new AppRestoreManager(this));
            mRestoreMgr.add(HomeScreenRestoreManager.getInstance(this));

            mRestoreMgr.add(settingMgr);
            mRestoreMgr.add(KidsModeRestoreManager.getInstance(this));

            mPowerOptimizer = PowerOptimizer.getInstance(this);
            mPowerOptimizer.registerListener(LOG_TAG, batteryMonitor);
            mPowerOptimizer.registerListener("SettingRestoreManager", settingMgr);
        }

        // Must exist before startTopPackageObserving on the next lines and before any later config
        // update.
        activityObserver = new ActivityObserver(this, this);

        DataShare.getInstance(this);
        startTopPackageObserving();

        // Each manager is initialised before the store observers are registered, so a content
        // update never reaches a manager that has not been set up.
        initRestoreManagers();
        initAccountRestrictions();
        initMustWipe();
        resetVRSettings();

        // From here on, settings, content and APK changes drive the service through settingObs,
        // contentObs and apkObs.
        RMSettings.getInstance(this).registerObserver(settingObs);
        ContentInfoStore.getInstance(this).registerObserver(contentObs);
        ApkInfoStore.getInstance(this).registerObserver(apkObs);

        // The cloud handler reports status back through this service and mCloudObserver and reads
        // its config through ConfigSettings.
        CloudHandler cloudHandler = CloudHandler.getInstance(this);

        cloudHandler.setHandler(this);
        cloudHandler.setObserver(mCloudObserver);
        cloudHandler.setConfigSettings(ConfigSettings.instance(this));
        ConnectionReporter.getInstance(this).registerObserver(mConnectionObserver);
        // Dex mode state is recorded before initializeRetailMode, because night mode and demo
        // start decisions read AppSettings.dexMode().
        AppSettings.getInstance().setDexMode(DexModeUtils.isCheckDexMode(this));
        initDeviceCarrierMap();
        // When activated this starts decryption and foreground mode. When deactivating it starts
        // the removal.
        initializeRetailMode();
        // Starts experience validation, when activated, and dependency APK installation on
        // background threads.
        initialize();
    }

    /**
     * Clients bind to mBinder to register status callbacks, validate passwords and trigger
     * decryption, sync or uninstall.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Removes the status notification and the three store observers.
     */
    @Override
    public void onDestroy() {
        mNotficationMgr.cancel(NOTFICATION_ID);
        stopForeground(true);
        RMSettings.getInstance(this).unregisterObserver(settingObs);
        ContentInfoStore.getInstance(this).unregisterObserver(contentObs);
        ApkInfoStore.getInstance(this).unregisterObserver(apkObs);
    }

    /**
     * A null intent is only logged. An intent whose "isPackageReplaced" string parses as true
     * reruns initializeRetailMode after an app update. The service asks to be restarted (sticky)
     * only while activated or deactivating.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.i(LOG_TAG, String.format("onStartCommand-(null, %d, %d)", flags, startId));
        } else {
            Log.i(LOG_TAG, String.format("onStartCommand-(%s, %d, %d)", intent.toString(), flags, startId));

            String pkgReplaced = intent.getStringExtra("isPackageReplaced");

            if (Boolean.parseBoolean(pkgReplaced)) {
                initializeRetailMode();
            }
        }

        if (isActivated() || RMSettings.isDeactivating(this)) {
            return START_STICKY;
        }

        return START_NOT_STICKY;
    }

    /**
     * Each manager is set up on its own, so one failure is logged and the remaining managers still
     * initialise.
     */
    public void initRestoreManagers() {
        Log.v(LOG_TAG, "init RestoreManager ");
        for (RestoreManager restoreMgr : mRestoreMgr) {
            try {
                restoreMgr.initManager();
            } catch (Exception e) {
                Log.e(LOG_TAG, "initRestoreManagers Failed " + restoreMgr.getClass().getName(), e);
            }
        }
    }

    /**
     * The mirror of initRestoreManagers, called from onUninstall. Failures are logged per manager.
     */
    public void deinitRestoreManagers() {
        Log.v(LOG_TAG, "deinit RestoreManager ");
        for (RestoreManager restoreMgr : mRestoreMgr) {
            try {
                restoreMgr.deinitManager();
            } catch (Exception e) {
                Log.e(LOG_TAG, "deinitRestoreManagers Failed " + restoreMgr.getClass().getName(), e);
            }
        }
    }

    /**
     * Synchronized so that two callers cannot both pass the mIsDecrypting check. With no key, or
     * with an extraction already running, nothing happens. Only IS_LDU builds look for local
     * experience files.
     */
    public synchronized void startDecryption(boolean onBoot) {
        if (mActivationKey == null) {
            return;
        }

        Log.i(LOG_TAG, "startDecryption()");

        if (mIsDecrypting) {
            return;
        }

        CloudHandler cloudHandler = CloudHandler.getInstance(this);

        boolean localContent = false;
        boolean localUpdate = false;
        boolean canInstall = false;

        // A local update file found on disk is always extracted, whatever the build type.
        localUpdate = StaUtils.hasLocalUpdateFile();
        if (AppSettings.buildConfig().IS_LDU) {
            if (localUpdate) {
                // Do nothing
            } else {
                if (cloudHandler.isExperienceInstalled()) {
                    // Do nothing
                } else {
                    // With no installed experience but a local main file, or local experience and
                    // content folders, the choice depends on connectivity. Offline, local content
                    // is extracted directly. Online, the user is asked.
                    if ((new File(StaPath.LOCAL_MAINFILE_PATH)).exists() || ((new File(StaPath.LOCAL_EXP_FOLDER).exists())
                            && (new File(StaPath.LOCAL_CONTENT_FOLDER).exists()))) {
                        if (!DeviceUtils.isConnected(this)) {
                            localUpdate = true;
                            localContent = true;
                        } else {
                            // The first listener extracts the local content and the second
                            // activates from the cloud. Both are given to the confirm dialog with
                            // the button labels read below.
                            DialogInterface.OnClickListener yysListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StaService.this.StartExtractionTask(onBoot, true, true);
                                }
                            };

                            DialogInterface.OnClickListener nnListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StaService.this.activateRetailMode(onBoot);
                                }
                            };
                            String title = getString(R.string.confirm);
                            String message = getString(R.string.install_local);
                            String yes = getString(R.string.cancel);
                            String no = getString(R.string.ok);

                            SystemDialog.showConfirmDialog(getApplicationContext(),
                                    title, message, yes, no, yysListener, nnListener);

                            // While the dialog waits, canInstall stops the default extraction
                            // below. The chosen listener continues the flow instead.
                            canInstall = true;
                        }
                    }
                }
            }
        }

        // Reached in every case except an open dialog. Here localUpdate decides between local
        // extraction and cloud activation.
        if (!canInstall) {
            StartExtractionTask(onBoot, localUpdate, localContent);
        }

    }

    /**
     * save=true applies the configured app disabling and save=false reverts it, as
     * applyConfigUpdate passes it.
     */
    private void setDisableApps(boolean save) {
        ConfigManager.getInstance(this).disableConfigApps(save);
    }

    /**
     * Components come from the retail config. A null list is skipped.
     */
    private void setDisableComponents(boolean save) {
        List<String> componentsToDisable = Config.instance(this).getComponentsToDisable();

        if (componentsToDisable != null) {
            EdmPolicyUtils.disableComponents(getApplicationContext(), componentsToDisable, save);
        }
    }

    /**
     * Apps are uninstalled only when save is true, and nothing is reinstalled when it is false.
     */
    private void setUninstallApps(boolean save) {
        List<String> appsToUninstall = Config.instance(this).getAppstoRemove();

        if (appsToUninstall != null) {
            if (save) {
                EdmPolicyUtils.uninstallApps(getApplicationContext(), appsToUninstall);
            }
        }
    }

    /**
     * Hides the configured apps when hide is true and shows them again when it is false.
     */
    private void setHideApps(boolean hide) {
        List<String> appsToHide = Config.instance(this).getAppstoHide();

        if (appsToHide != null) {
            EdmPolicyUtils.hideApps(getApplicationContext(), appsToHide, hide);
        }
    }

    /**
     * The update block follows disable, so onRetailConfigUpdate lifts it for the old config and
     * sets it for the new one.
     */
    private void setDisableAppUpdates(boolean disable) {
        List<String> packageNames = Config.instance(this).getAppstoDisableUpdates();

        if (packageNames != null) {
            EdmPolicyUtils.preventAppUpdate(getApplicationContext(), packageNames, disable);
        }
    }

    /**
     * Configured apps are enabled only when enable is true. The false call during a config update
     * does not disable them.
     */
    private void setEnableApps(boolean enable) {
        List<String> packageNames = Config.instance(this).getAppstoEnable();

        if (packageNames != null) {
            if (enable) {
                EdmPolicyUtils.enableApps(getApplicationContext(), packageNames);
            }
        }
    }

    /**
     * Grants permissions package by package through EdmPolicyUtils. A null list is skipped.
     */
    private void grantPermission(List<String> pkgNames) {
        if (pkgNames != null) {
            for (String pkgName : pkgNames) {
                EdmPolicyUtils.grantPermission(getApplicationContext(), pkgName);
            }
        }
    }

    /**
     * Used during a config update to remove the grants and denials of the old config before the
     * new one is loaded.
     */
    private void revokePermission(List<String> pkgNames) {
        if (pkgNames != null) {
            for (String pkgName : pkgNames) {
                EdmPolicyUtils.revokePermission(getApplicationContext(), pkgName);
            }
        }
    }

    /**
     * The launcher package and the desktop launcher are granted everything. Then the configured
     * grant and deny lists are applied.
     */
    private void grantPermissions() {
        String launcher = StaUtils.getLauncherPackage(this);

        EdmPolicyUtils.grantOrRevokePermission(getApplicationContext(), launcher, true); // grant all permission for launcher
        EdmPolicyUtils.grantOrRevokePermission(getApplicationContext(), "com.sec.android.app.desktoplauncher", true); // grant all permission for launcher

        Config cn = Config.instance(this);

        grantPermission(cn.getPkgsToGrantPermission());
        denyPermission(cn.getPkgsToDenyPermission());
    }

    /**
     * Denies permissions for each listed package. A null list is skipped.
     */
    private void denyPermission(List<String> pkgNames) {
        if (pkgNames != null) {
            for (String pkgName : pkgNames) {
                EdmPolicyUtils.denyPermission(getApplicationContext(), pkgName);
            }
        }
    }

    /**
     * Runs on the activation thread. The first activation is recorded under "install-date-time"
     * and is the only one that takes a backup. Input observing and the VR listener are off while
     * policies are applied and come back near the end, after the demo reset. Any exception stops
     * the remaining steps and is logged.
     */
    private void onAppActivation() {
        try {
            boolean firstTime = false;

            // The setting check and write happen inside the lock, so two concurrent activations
            // cannot both count as the first.
            synchronized (this) {
                RMSettings settings = RMSettings.getInstance(getApplicationContext());

                if (!settings.hasSetting("install-date-time")) {
                    Log.i(LOG_TAG, "Activation - first time");
                    settings.setSetting("install-date-time",
                            DeviceUtils.getCurrentTime());
                    firstTime = true;
                } else {
                    Log.i(LOG_TAG, "Activation - Not first time");
                }
            }

            // Permissions, protection against self-uninstall and the update blocks are applied
            // before the backup, so the first backup records the configured state.
            grantPermissions();
            mInputService.stopObserving();
            VRWatcher.getInstance(this).setListener(StaService.class.getSimpleName(), null);
            preventSelfUninstall();
            cancelDemoResetTimer();
            refreshDisableAppUpdates();

            enableFeatures();

            if(AppSettings.getInstance().getBuildConfig().USES_DPM) {
                DateTimeUtil.fetchTimeZone(this);
            }

            // The backup is taken only at the first activation. Later demo resets always restore
            // to that baseline.
            if (firstTime) {
                onBackup();
            }

            ConfigSettings configSettings = ConfigSettings.instance(this);

            // When the config asks for a home screen reset, the launcher's data is wiped before
            // the demo reset rebuilds the home screen.
            if (configSettings.useResetHomescreen()) {
                String launcherPackage = StaUtils.getLauncherPackage(this);
                EdmPolicyUtils.wipeApplicationData(this, launcherPackage);
            }

            // The demo reset runs synchronously on this thread, so the alarms below are armed only
            // after the device is in its reset state.
            demoReset();
            createComplianceAlarm();
            createAnalyticsThread();
            // Observing restarts only after the reset, so events caused by the reset itself do not
            // start a user session.
            mInputService.startObserving();
            VRWatcher.getInstance(this).setListener(StaService.class.getSimpleName(), mVRListener);
            DateTimeUtil.setAutomaticDateTime(this, ConfigSettings.instance(this).useAutomaticDateTime());
            DateTimeUtil.setAutomaticTimeZone(this, ConfigSettings.instance(this).useAutomaticTimeZone());
            // The reboot, pulse check and night mode alarms are set last and the demo reset timer
            // is armed, which starts the idle reset cycle.
            registerRebootAlarm();
            registerPulseCheckAlarm(false); // register pulse check alarm without reset
            setNightModeAlarm();
            setDemoResetTimer();
        } catch (Exception e) {
            Log.e(LOG_TAG, "onAppActivation Failed !!" + e);
        }
    }

    /**
     * Stops input observing, wipes cloud content, reruns initializeRetailMode and deinitialises
     * the restore managers. On demo reset builds, installed applications are wiped under the
     * rollback lock and a media rescan is requested.
     */
    private void onUninstall() throws IOException {
        mInputService.stopObserving();
        CloudHandler.getInstance(this).wipe();
        // initializeRetailMode sees the current key and deactivation state, so it stops foreground
        // mode or starts the deactivation as needed.
        initializeRetailMode();
        deinitRestoreManagers();

        // The wipe takes mLockRollbackService, so it cannot overlap a restore or backup.
        if (AppSettings.buildConfig().DEMORESET_ENABLED) {
            synchronized (mLockRollbackService) {
                mAppContentInstaller.wipeApplications();
                sendMediaScanStartIntent();
            }
        }
    }

    /**
     * Locale and cloud activation run on every call. onAppActivation runs only on the first call
     * of this service instance, because mIsActivated is checked and set under the same lock.
     */
    public void activateRetailMode(boolean onBoot) {
        // A pending deactivation wins over activation.
        if (RMSettings.isDeactivating(this)) {
            deactivate();
            return;
        }

        if (!isActivated()) {
            return;
        }

        LocaleManager.getInstance(this).activate();

        CloudHandler.getInstance(this).activate(mActivationKey, onBoot);


        // The check and the set happen inside the lock, so two concurrent callers cannot both
        // start an activation thread.
        synchronized (this) {
            if (mIsActivated) {
                return;
            }

            mIsActivated = true;
        }

        // Activation does slow policy and restore work, so it runs off the calling thread.
        Thread activationThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Gives the thread a Looper so that code in onAppActivation which builds a Handler
                // on this thread does not throw. loop() is never called.
                Looper.prepare();
                try {
                    onAppActivation();
                } catch (Exception e) {
                    Log.i(LOG_TAG, "Exception: " + e);
                } finally {
                    // The "activating" status (id 1002) is removed in finally, so it disappears
                    // even when activation throws.
                    removeStatus(1002); // activation status
                }

            }
        });

        // The status is posted before the thread starts, so it is in place before the finally
        // block can remove it.
        updateStatus(1002, R.string.activating_retailmode);
        activationThread.start();
    }

    /**
     * Makes the admin non-removable and blocks uninstalling this package. A SecurityException and
     * any other exception are logged and ignored.
     */
    private void preventSelfUninstall() {

        Log.v(LOG_TAG, "preventSelfUninstall!!"); // set this package as non uninstallable

        try {
            EdmPolicyUtils.setAdminRemovable(this, false);
            EdmPolicyUtils.disableUninstallation(this, getPackageName());
        } catch (SecurityException se) {
            Log.i(LOG_TAG, "disableUninstall failure!! + e");
        } catch (Exception e) {
            Log.i(LOG_TAG, "disableUninstall failure!!", e);
        }
    }

    /**
     * The update block list is cleared first, then the fixed DISABLE_APP_UPDATE list and the
     * configured list are blocked. Packages dropped from the config lose their block.
     */
    private void refreshDisableAppUpdates() {

        // Clearing first matters: preventAppUpdate only adds entries, so without the clear stale
        // packages would stay blocked.
        EdmPolicyUtils.clearDisableAppUpdateList(this);
        EdmPolicyUtils.preventAppUpdate(this, Constants.DISABLE_APP_UPDATE, true);

        setDisableAppUpdates(true);

    }

    /**
     * Requires activation and demo reset enabled. Under the rollback lock each manager restores in
     * list order, and one failure is logged without stopping the rest. A media rescan follows so
     * that restored media shows up.
     */
    private void onRestore() {
        if (isActivated()) {
            if (isDemoResetEnabled()) {
                synchronized (mLockRollbackService) {
                    Log.i(LOG_TAG, "++onRestore ");
                    for (RestoreManager restoreMgr : mRestoreMgr) {
                        try {
                            Log.d(LOG_TAG, "++ onRestore - " + restoreMgr.getClass().getName());
                            restoreMgr.onRestore();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "OnRestore Failed " + restoreMgr.getClass().getName(), e);
                        }
                    }
                    sendMediaScanStartIntent();
                    Log.i(LOG_TAG, "--onRestore ");

                }
            } else {
                Log.i(LOG_TAG, "onRestore - Demo reset is not enabled");
            }
        } else {
            Log.i(LOG_TAG, "onRestore - RetailMode is not activated");
        }
    }

    /**
     * Requires activation only. Each manager backs up in list order under the rollback lock, and
     * failures are logged per manager.
     */
    public void onBackup() {
        if (isActivated()) {
            synchronized (mLockRollbackService) {
                Log.i(LOG_TAG, "++onBackup ");
                for (RestoreManager restoreMgr : mRestoreMgr) {
                    try {
                        restoreMgr.onBackup();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "onBackup Failed " + restoreMgr.getClass().getName(), e);
                    }
                }
                Log.i(LOG_TAG, "--onBackup ");
            }
        } else {
            Log.i(LOG_TAG, "onBackup - RetailMode is not activated");
        }
    }


    /**
     * Called when cloud content is refreshed. It resets must-wipe apps and VR settings, then
     * either restores at once (an update with demo reset enabled) or arms the idle timer again.
     */
    @Override
    public void onContentRefreshed(boolean isUpdate) {

        Log.i(LOG_TAG, "++ On Content Refreshed");
        initMustWipe();
        cancelDemoResetTimer();
        resetVRSettings();
        // The demo reset timer was cancelled above, so the restore starts immediately and the
        // timer is not rearmed here.
        if (isUpdate && isDemoResetEnabled()) {
            startRestore();
        } else {
            setDemoResetTimer();
        }
    }

    /**
     * demoReset does long restore and install work, so it runs on a new thread. Without activation
     * only a log line is written.
     */
    private void startRestore() {
        Log.i(LOG_TAG, "++startRestore");

        if (isActivated()) {
            Thread restoreThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    demoReset();
                }
            });

            restoreThread.start();
        } else {
            Log.i(LOG_TAG, "onRestore - RetailMode is not activated");
        }
    }

    /**
     * Returns whatever EdmPolicyUtils reports. disable=true protects the package from force stop
     * and false removes that protection.
     */
    public boolean setApplicationForceStopDisable(boolean disable, String packageName) {
        boolean disableApplicationForceStop = false;

        disableApplicationForceStop = EdmPolicyUtils.setApplicationForceStopDisable(getApplicationContext(), packageName, disable);

        return disableApplicationForceStop;
    }

    /**
     * Synchronized against concurrent config updates. The old config's policies and permissions
     * are undone while it is still loaded, then the config is reloaded and the new one applied and
     * granted. The demo app is switched if it changed, and the remaining device settings, alarms
     * and restrictions are applied again.
     */
    public synchronized void onRetailConfigUpdate() {
        Config retailconfig = Config.instance(this);
        // The old demo package must be read before Config.loadConfig, otherwise a switch of demo
        // app could not be detected.
        String oldDemoApp = StaUtils.getRetailDemoPackageName(this);

        //1. revoke permission
        applyConfigUpdate(false);
        revokePermission(retailconfig.getPkgsToGrantPermission());
        revokePermission(retailconfig.getPkgsToDenyPermission());

        //2. apply config
        Config.loadConfig(this);
        retailconfig = Config.instance(this);
        String newDemoApp = StaUtils.getRetailDemoPackageName(this);
        // Force stop protection is worked out again for the new config before its policies are
        // applied.
        initForceStopApps();
        // save=true applies update blocks, component and app disabling, enabling, uninstalling and
        // hiding for the new config.
        applyConfigUpdate(true);

        //3. Grant permission
        grantPermission(retailconfig.getPkgsToGrantPermission());
        denyPermission(retailconfig.getPkgsToDenyPermission());
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());
        RetailModePolicyUtil.allowMultiUser(this, configSettings.allowMultiUser());
        RetailModePolicyUtil.allowSVoice(this, configSettings.allowSVoice());
        restrictAirplaneMode();
        startTopPackageObserving();

        // A new demo app is protected, started and given accessibility. On demo reset builds its
        // SYSTEM_ALERT_WINDOW permission follows the config, the same way apkObs handles an
        // install.
        if (newDemoApp != null && !newDemoApp.equals(oldDemoApp)) {
            setApplicationForceStopDisable(true, newDemoApp);
            startDemoApplication(newDemoApp, false);
            StaUtils.enableAccessibilityService(this, true);
            if (AppSettings.buildConfig().DEMORESET_ENABLED){

                if(!ConfigSettings.instance(this).isSystemAlertWindowPermissionGranted()){
                    EdmPolicyUtils.revokeRuntimePermission(this, newDemoApp, "android.permission.SYSTEM_ALERT_WINDOW");
                }else{
                    EdmPolicyUtils.grantRuntimePermission(this, newDemoApp, "android.permission.SYSTEM_ALERT_WINDOW");
                }
                grantAdvancedPermissions(); // apply the configured Write Settings and System Alert Window modes
           }
        }

        // The old demo app loses force stop protection and is stopped. Both checks run, so a
        // switch from A to B starts B and stops A.
        if (oldDemoApp != null && !oldDemoApp.equals(newDemoApp)) {
            setApplicationForceStopDisable(false, oldDemoApp);
            stopApplication(oldDemoApp);
        }

        // Keeps the wallpaper that is currently set when the config asks for it.
        if (ConfigSettings.instance(this).useCurrentWallpaper()) {
            HomeScreenRestoreManager.useCurrentWallpaper(this);
        }
        DateTimeUtil.setAutomaticDateTime(this, ConfigSettings.instance(this).useAutomaticDateTime());
        DateTimeUtil.setAutomaticTimeZone(this, ConfigSettings.instance(this).useAutomaticTimeZone());
        RetailModePolicyUtil.allowHeadphone(this, ConfigSettings.instance(this).isHeadphoneAllowed());
        enableFeatures();

        MediaManager.cleanConfiguredFiles(this);
        initAccountRestrictions();
        initMustWipe();
        resetVRSettings();
        registerRebootAlarm();
        RetailModePolicyUtil.enableStoreMode(this);
    }

    private void stopApplication(String packageName) {
        EdmPolicyUtils.stopApplication(this, packageName);
    }

    /**
     * Starts a package's START_STICKY service only if the package declares services at all and one
     * of them answers that action. Lookup failures are logged and ignored.
     */
    private void startStickyService(String packageName) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
            // With GET_SERVICES, an app that has no services gives a null or empty services array,
            // so it is skipped.
            if (packageInfo != null && packageInfo.services != null && packageInfo.services.length > 0) {

                Intent stickyReceiverIntent = new Intent("com.samsung.sta.mi.rm.START_STICKY");
                List<ResolveInfo> services = getPackageManager().queryIntentServices(stickyReceiverIntent, 0);

                if (services == null || services.isEmpty()) {
                    return;
                }

                // Only a resolved service that belongs to this package counts. Services of other
                // apps that answer the same action are ignored.
                boolean bFound = false;
                Iterator<ResolveInfo> iterator = services.iterator();

                while (iterator.hasNext()) {
                    String pkg = iterator.next().serviceInfo.packageName;
                    if (packageName.equals(pkg)) {
                        bFound = true;
                        break;
                    }
                }

                if (!bFound) {
                    return;
                }

                // The launch extras go with the intent, and setPackage makes it explicit for this
                // package.
                stickyReceiverIntent.putExtras(getStartStickyBundle());
                stickyReceiverIntent.setPackage(packageName);
                startService(stickyReceiverIntent);

                Log.i(LOG_TAG, "Start Sticky service - " + packageName);
            }

        } catch (PackageManager.NameNotFoundException nnf) {
            Log.w(LOG_TAG, "NameNotFoundException: " + nnf);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception: " + e);
        }
    }

    /**
     * Rebuilds mAppsToMonitor and starts the sticky services that are not running. Only packages
     * recorded as CMS-installed are monitored, and this app's own package is always included.
     */
    private void broadcastStartSticky() {
        Set<String> pkgNames = RetailInstallerRecorder.getInstance(this).getInstalledPkgName();
        // Clearing and re-adding means a package removed from the CMS record stops being protected
        // from restarts.
        mAppsToMonitor.clear();

        // Added before the early return, so this service's own package is monitored even when
        // nothing else is installed.
        mAppsToMonitor.add(getPackageName());

        if (pkgNames == null || pkgNames.size() == 0) {
            return;
        }

        PackageInfo packageInfo;

        for (String pkgName : pkgNames) {
            try {
                packageInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException nnf) {
                Log.e(LOG_TAG, "Exception: " + nnf);
            }
        }

        // Every service in the system that answers START_STICKY is resolved, then filtered against
        // the CMS package set.
        Intent stickyReceiverIntent = new Intent("com.samsung.sta.mi.rm.START_STICKY");
        List<ResolveInfo> services = getPackageManager().queryIntentServices(stickyReceiverIntent, 0);

        if (services == null || services.isEmpty()) {
            return;
        }

        boolean startSticky = false;
        // The running apps are read once per call and used for every candidate.
        Set<String> runningApps = StaUtils.getRunningApps(this);

        for (ResolveInfo resolveInfo : services) {
            String pkgName = resolveInfo.serviceInfo.packageName;

            // Registered packages that were not installed through CMS are logged and skipped.
            if (!pkgNames.contains(pkgName)) {
                Log.d(LOG_TAG, "Package Name - " + pkgName + " is registered for com.samsung.sta.mi.rm.START_STICKY but not installed through CMS");
                continue;
            }

            Log.d(LOG_TAG, "Package Name - " + pkgName + " is registered for com.samsung.sta.mi.rm.START_STICKY");
            mAppsToMonitor.add(pkgName);

            // A package that is already running is monitored but not started again.
            if (runningApps.contains(pkgName)) {
                startSticky = false;
                Log.i(LOG_TAG, pkgName + " is already running");
            } else {
                startSticky = true;
            }

            if (startSticky) {
                // The same intent is reused. Each iteration sets its target package again before
                // startService.
                stickyReceiverIntent.putExtras(getStartStickyBundle());
                stickyReceiverIntent.setPackage(pkgName);
                startService(stickyReceiverIntent);
            }
        }
    }

    /**
     * The bundle attached to every START_STICKY intent comes from StaUtils.getLaunchExtras.
     */
    private Bundle getStartStickyBundle() {
        return StaUtils.getLaunchExtras(this);
    }

    /**
     * Demo reset is disabled while content is extracted, so a timed reset cannot run against
     * half-written content.
     */
    @Override
    public void onExtractionStart() {
        StaUtils.disableDemoReset(this);
    }

    /**
     * Synchronized with startDecryption, so mIsDecrypting is cleared and demo reset re-enabled
     * before another decryption can start. On failure the admin becomes removable and an alert is
     * shown. On success cloud work is cancelled, the content is marked refreshed and retail mode
     * is activated.
     */
    @Override
    public synchronized void onExtractionCompleted(boolean status) {
        CloudHandler cloudHandler = CloudHandler.getInstance(this);
        StaUtils.enableDemoReset(this);
        mIsDecrypting = false;

        // The failure path re-enables demo reset a second time through onDecryptionFailure and
        // makes the admin removable again.
        if (!status) {
            Log.e(LOG_TAG, "Retailmode content decryption is Failed  ");
            onDecryptionFailure();

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            SystemDialog.showAlertDialog(getApplicationContext(), listener, R.string.can_not_decrypt_content);
        } else {
            Log.i(LOG_TAG, "Retailmode content decryption is success ");
            // Pending cloud work is cancelled before contentRefreshed, so activation starts from
            // the freshly extracted content.
            cloudHandler.cancel();
            cloudHandler.contentRefreshed();
            activateRetailMode(false);
        }
    }

    /**
     * Re-enables demo reset and makes the admin removable again after a failed decryption.
     */
    private void onDecryptionFailure() {
        StaUtils.enableDemoReset(this);
        RetailModePolicyUtil.setAdminRemovable(this, true);
    }

    /**
     * Shows an alert when the cloud reports that this device is not supported. Dismissing it does
     * nothing.
     */
    @Override
    public void onDeviceNotSupported() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        };

        SystemDialog.showAlertDialog(getApplicationContext(), listener, R.string.device_not_supported);
    }

    /**
     * Status id 999 shows a wait message whose wording depends on PREINSTALLED. AdminRemovalTask
     * then carries out the deactivation.
     */
    private void deactivate() {
        int resId = R.string.deactivation_wait;

        if (!AppSettings.buildConfig().PREINSTALLED) {
            resId = R.string.removal_wait;
        }

        updateStatus(999, getString(resId)); // deactivation status

        AdminRemovalTask.deactivate(this);
    }

    /**
     * A rescan makes restored or wiped media visible to media apps.
     */
    public void sendMediaScanStartIntent() {
        StaUtils.scanMedia(this);
    }

    /**
     * Requires activation. When demo reset is enabled, the in-progress flag in AppSettings rejects
     * overlapping calls, for example a timer reset racing a forced one. With demo reset disabled,
     * the build's fixed uninstall and disable lists are applied instead.
     */
    private void demoReset() {
        if (isActivated()) {
            if (isDemoResetEnabled()) {
                AppSettings appSettings = AppSettings.getInstance();

                // The flag is checked and set without a lock, so it guards against repeated calls
                // but not against two calls racing at exactly the same moment.
                if (!appSettings.isDemoResetInProgress()) {
                    appSettings.setDemoResetInProgress(true);
                    Log.i(LOG_TAG, "++demoreset started");
                    try {
                        // Order of the steps: clear the screen lock, restore state, reinstall app
                        // content, wipe recent tasks, enable accessibility, clear the temporary
                        // reset override and start sticky services.
                        resetPassword();
                        onRestore();
                        mAppContentInstaller.install();
                        wipeRecentTask();
                        StaUtils.enableAccessibilityService(this, true);
                        ConfigSettings.instance(this).disableTempDemoReset();
                        broadcastStartSticky();

                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Exception : " + e);
                    }
                    Log.i(LOG_TAG, "--demoreset ended");
                    // The flag is cleared after the catch block, so an exception in any step still
                    // ends the in-progress state.
                    appSettings.setDemoResetInProgress(false);
                } else {
                    Log.e(LOG_TAG, "Demo reset in progress; Ignoring this call");
                }
            } else {
                // With demo reset off, only the build's UNINSTALL_APPS and DISABLE_APPS lists are
                // applied.
                BuildConfig buildConf = AppSettings.getInstance().getBuildConfig();

                EdmPolicyUtils.uninstallApps(this, buildConf.UNINSTALL_APPS);
                EdmPolicyUtils.disableApps(this, buildConf.DISABLE_APPS);
            }
        } else {
            Log.i(LOG_TAG, "demoReset - RetailMode is not activated");
        }
    }

    /**
     * The interval is in seconds and comes from ConfigSettings.
     */
    private void setDemoResetTimer() {
        int demoResetInterval = ConfigSettings.instance(this).getDemoResetInterval();
        setDemoResetTimer(demoResetInterval);
    }

    /**
     * Resets the magnifier and starts the demo app if needed. It then either starts sticky
     * services (demo reset disabled) or replaces the pending reset alarm. For 120 seconds the
     * alarm is set at elapsedRealtime() + 120 000 ms with the wakeup type, so it fires even while
     * the device sleeps.
     */
    private void setDemoResetTimer(int seconds) {
        Log.d(LOG_TAG, String.format("setDemoResetTimer after %d seconds", seconds));

        resetMagnifierWindow();
        StaUtils.startDemoAppIfNeeded(this);

        // With demo reset disabled no alarm is set, but monitored packages are still kept running.
        if (!isDemoResetEnabled()) {
            broadcastStartSticky();
        } else {
            // Cancelling first means each call restarts the countdown instead of adding a second
            // alarm.
            mAlarmHelper.cancel(mDemoResetAlarm);
            mAlarmHelper.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000, mDemoResetAlarm);
        }
    }

    /**
     * Runs only above KitKat. It writes the magnifier size, zoom value and finger magnifier
     * settings through the settings package context.
     */
    private void resetMagnifierWindow() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Log.d(LOG_TAG, "Reset Magnifier Window");
            Context context = StaUtils.getPackageContext(getApplicationContext(), SETTINGS_PACKAGE);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putInt(contentResolver, "hover_zoom_magnifier_size", 0);
            Settings.System.putInt(contentResolver, "hover_zoom_value", 1);
            Settings.System.putInt(contentResolver, "finger_magnifier", 0);
        }
    }

    /**
     * Armed when a session ends, but only if VR is connected or demo reset is enabled. It fires 30
     * 000 ms later on the elapsed-realtime wakeup clock.
     */
    private void resetPasswordTimer() {
        Log.d(LOG_TAG, "Start reset password timer");
        if (mVRConnected || isDemoResetEnabled()) {
            mAlarmHelper.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PASSWORD_RESET_BACK_INTERVAL, mPasswdResetAlarm);
        }
    }

    /**
     * Cancels only the idle reset alarm. The password reset alarm and the other alarms are
     * untouched.
     */
    private void cancelDemoResetTimer() {
        Log.d(LOG_TAG, "Cancelling demo reset timer");
        mAlarmHelper.cancel(mDemoResetAlarm);
    }

    /**
     * In dex mode without dex support the night alarm is cancelled. Otherwise the current mode is
     * applied and one alarm is set for whichever comes first: the next day/night switch or the
     * next screen repair boundary. With night mode disabled the alarm is cancelled and the demo
     * app started.
     */
    private void setNightModeAlarm() {
        // Dex mode without dex support cancels the schedule and leaves the demo app as it is.
        if (AppSettings.getInstance().dexMode() && !ConfigSettings.instance(this).supportsDexMode()) {
            cancelNightModeAlarm();
            Log.i(LOG_TAG, "In dex mode - cancel night mode monitor");
            return;
        }

        // isNightModeEnabled returns false while VR is connected, so connecting a headset suspends
        // the night schedule.
        if (isNightModeEnabled()) {
            Calendar currentTime = Calendar.getInstance();
            Calendar nextTriggerTime = null;
            Calendar screenRepairAlarmTime = null;
            ConfigSettings settings = ConfigSettings.instance(this);

            // Day mode: screen repair stops, the demo app starts and the next trigger is the night
            // start time. If the start succeeds, the launcher is reset and the idle timer rearmed.
            if (!settings.inNightMode()) {
                Log.t(LOG_TAG, "Day Mode active");
                ScreenRepair.getInstance(this).stop();

                boolean res = startDemoApplication(false);

                nextTriggerTime = DeviceUtils.parseTime(settings.getNightModeStartTime());

                if (res) {
                    resetDefaultLauncher();
                    setDemoResetTimer();
                }
            } else {
                // Night mode: the launcher is reset, the demo app stopped and the next trigger is
                // the night end time. Screen repair is then started or stopped, and its next
                // boundary is taken.
                Log.t(LOG_TAG, "Night Mode active");

                resetDefaultLauncher();
                stopDemoApplication();
                nextTriggerTime = DeviceUtils.parseTime(settings.getNightModeEndTime());

                // Outside the repair window the next repair boundary is its start time. Inside the
                // window it is its end time.
                if (!inScreenRepairMode()) {
                    Log.t(LOG_TAG, "Screen repair Mode inactive");
                    ScreenRepair.getInstance(this).stop();
                    screenRepairAlarmTime = DeviceUtils.parseTime(settings.getScreenRepairStartTime());
                } else {
                    Log.t(LOG_TAG, "Screen repair Mode active");
                    ScreenRepair.getInstance(this).start();
                    screenRepairAlarmTime = DeviceUtils.parseTime(settings.getScreenRepairEndTime());
                }
            }

            // If next alarm trigger time is before current time, then add one day to next alarm trigger time
            if (nextTriggerTime.getTimeInMillis() < currentTime.getTimeInMillis()) {
                nextTriggerTime.add(Calendar.DATE, 1);
            }

            // Times already in the past move to the next day, and one minute is added to both
            // times so that, when the alarm fires, the clock is past the boundary and the mode
            // check sees the new state. Example: at 23:00 with night from 22:00 to 06:00, if
            // parseTime gives today's 06:00, the trigger becomes 06:01 tomorrow.
            nextTriggerTime.add(Calendar.MINUTE, 1);

            // The screen repair time only exists in night mode. It gets the same next-day and
            // one-minute treatment.
            if (screenRepairAlarmTime != null) {
                if (screenRepairAlarmTime.getTimeInMillis() < currentTime.getTimeInMillis()) {
                    screenRepairAlarmTime.add(Calendar.DATE, 1);
                }

                screenRepairAlarmTime.add(Calendar.MINUTE, 1);
            }

            // Only one alarm is set. Continuing the example with repair from 01:00 to 03:00, 01:01
            // tomorrow comes before 06:01, so the screen repair alarm is set. When it fires, the
            // schedule is computed again. If both times are equal, the night mode alarm is used.
            if ((screenRepairAlarmTime == null) || (screenRepairAlarmTime.getTimeInMillis() >= nextTriggerTime.getTimeInMillis())) {
                // Case 1: no screen repair alarm, or the mode switch comes first
                // set night mode alarm
                mAlarmHelper.setExactAlarm(mNightModeAlarm, nextTriggerTime.getTimeInMillis());
            } else {
                // Case 2: the screen repair alarm comes before the mode switch
                // set screen repair alarm
                mAlarmHelper.setExactAlarm(mScreenRepairAlarm, screenRepairAlarmTime.getTimeInMillis());
            }
        } else {
            // With night mode off, or VR connected, the pending alarm is dropped and the demo app
            // is started.
            cancelNightModeAlarm();
            startDemoApplication(false);
        }
    }

    /**
     * Cancels only the night mode alarm. A screen repair alarm that is already set is not
     * cancelled.
     */
    private void cancelNightModeAlarm() {
        Log.d(LOG_TAG, "Cancelling night mode alarm");
        mAlarmHelper.cancel(mNightModeAlarm);
    }

    /**
     * Synchronized, and does nothing when the requested state equals the current one, so repeated
     * events of the same kind do not restart alarms or analytics. Starting cancels the password
     * reset, demo reset and close-dialog alarms, stops face detection, leaves power save and
     * starts analytics. Ending runs onUserSessionEnd and a delayed analytics stop.
     */
    private synchronized void startUserSession(boolean flag, String reason) {
        if (mUserSessionInProgress == flag) {
            return;
        }

        // flag=true means a user has become active.
        if (flag) {
            Log.t(LOG_TAG, "User session started");

            mAlarmHelper.cancel(mPasswdResetAlarm);  // no password reset while the session runs
            cancelDemoResetTimer();

            mAlarmHelper.cancel(mCloseSysDialogAlarm);

            stopFaceDetection(true);

            // A missing power optimizer only means power save is not changed.
            if (mPowerOptimizer == null) {
                Log.e(LOG_TAG, "Power optimizer not initalized");
            } else {
                Log.d(LOG_TAG, "setPowerSaveMode : false");
                mPowerOptimizer.setPowerSaveMode(false);
            }

            startAnalyticsCollection(reason);
        } else {
            // Ending a session rearms the idle alarms and power save through onUserSessionEnd,
            // then schedules the analytics stop.
            Log.t(LOG_TAG, "User session ended");

            onUserSessionEnd();

            stopAnalyticsCollection(reason);
        }

        // The state is stored last, after all side effects, and still under the same lock.
        mUserSessionInProgress = flag;
    }

    /**
     * Used when a VR headset connects. It performs the same end-of-session steps but posts an
     * analytics cancel instead of a stop, and does nothing when no session is running.
     */
    private synchronized void cancelUserSession(String reason) {
        if (mUserSessionInProgress) {
            Log.t(LOG_TAG, "User session cancelled");

            onUserSessionEnd();

            cancelAnalyticsCollection(reason);
            mUserSessionInProgress = false;
        }
    }

    /**
     * Reached through the face detection broadcasts. The result is forwarded to the demo app as a
     * broadcast, with a toast text describing the reason.
     */
    public void onFaceDetection(boolean isDetected) {
        if (isDetected == false) {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_NOT_DETECTED", "NO USER INTERACTION (TIMEOUT)");
        } else {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_DETECTED", "TOUCH TO EXPLORE (FACE DETECTED)");
        }
    }

    /**
     * Tells the demo app that no face is present and starts monitoring again. The session-timeout
     * variant also shows a toast.
     */
    private void startFaceDetection(boolean isSessionTimeout) {
        if (isSessionTimeout == false) {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_NOT_DETECTED", null);
        } else {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_NOT_DETECTED", "NO USER INTERACTION (SESSION TIMEOUT)");
        }

        FaceDetectionListener.getInstance(this).startMonitoring();
    }

    /**
     * Tells the demo app a face (or user) is present and stops monitoring. Only the
     * user-interaction variant shows a toast.
     */
    private void stopFaceDetection(boolean isUserInteraction) {
        if (isUserInteraction == false) {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_DETECTED", null);
        } else {
            sendFaceDetectionIntent("com.samsung.sta.mi.rm.FACE_DETECTED", "TOUCH TO EXPLORE (USER INTERACTION)");
        }

        FaceDetectionListener.getInstance(this).stopMonitoring();
    }

    /**
     * Night mode counts as disabled while VR is connected, whatever the config says.
     */
    public boolean isNightModeEnabled() {
        if (!mVRConnected) {
            return ConfigSettings.instance(this).isNightModeEnabled();
        }

        return false;
    }

    /**
     * Screen repair needs night mode to be enabled first. This inherits the VR check as well.
     */
    public boolean inScreenRepairMode() {
        if (isNightModeEnabled()) {
            ConfigSettings settings = ConfigSettings.instance(this);
            return settings.inScreenRepairMode();
        }

        return false;
    }

    /**
     * With dex support the usual demo start applies, and the idle timer is armed if the start
     * succeeds. Without it, the demo app starts again when dex mode ends and is stopped when dex
     * mode begins.
     */
    private void onDexModeChange() {
        boolean res;

        if (ConfigSettings.instance(this).supportsDexMode()) {
            res = startDemoApplication(false);

            if (res) {
                setDemoResetTimer();
            }
        } else {
            // AppSettings.dexMode() gives the current state that the change has already produced.
            if (!AppSettings.getInstance().dexMode()) {
                startDemoApplication(true);
                setDemoResetTimer();
            } else {
                stopDemoApplication();
            }
        }
    }

    /**
     * Cancels any pending password reset. Then, with VR disconnected and demo reset enabled, it
     * clears the screen lock and the enrolled biometrics chosen in the config, wipes recent tasks,
     * resets the launcher and hides the navigation bar. In the other cases it only wipes recent
     * tasks.
     */
    private void resetPassword() {
        // Cancelling first stops a timed reset from also firing right after a reset started from
        // demoReset.
        mAlarmHelper.cancel(mPasswdResetAlarm);

        if (!mVRConnected) {
            if (isDemoResetEnabled()) {
                ConfigSettings configSettings = ConfigSettings.instance(this);
                // When the config disables the screen lock reset, recent tasks are still wiped.
                if (configSettings.useResetScreenLock()) {
                    Log.d(LOG_TAG, "++reset password");
                    try {
                        if (mVRConnected) {
                            wipeRecentTask();
                        } else {
                            Context context = getApplicationContext();
                            StaUtils.clearSceenLock(context);
                            ConfigSettings settings = ConfigSettings.instance(context);
                            // Each kind of biometric is removed only when its own config switch is
                            // on.
                            if(settings.removeEnrolledFingerprints()) {
                                StaUtils.removeEnrolledFingerprints(context);
                            }
                            if(settings.removeEnrolledIrises()) {
                                StaUtils.removeEnrolledIrises(context);
                            }
                            if(settings.removeEnrolledFaces()) {
                                StaUtils.removeEnrolledFaces(context);
                            }
                            wipeRecentTask();
                            resetDefaultLauncher();

                            // Passing allow=true hides the navigation bar again after the reset,
                            // unless VR is connected.
                            disallowNavigationBar(true, false);
                        }
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "reset password failure", e);
                    }
                } else {
                    wipeRecentTask();
                }
            }
        } else {
            wipeRecentTask();
        }
    }

    /**
     * Resets the default launcher through BRManager and leaves kids home before deciding on home
     * button monitoring.
     */
    private void resetDefaultLauncher() {
        BRManager.resetDefaultLauncher(getApplicationContext());
        KidsModeProvider.exitKidsHome(getApplicationContext());

        // watch the home button only while the demo app is the launcher
        String demoPkg = StaUtils.getRetailDemoPackageName(this);
        String lastLauncher = ConfigSettings.instance(this).getLauncherPackage();

        if(lastLauncher == null || !lastLauncher.equals(demoPkg)) {
            HomeButtonObserver.getInstance(this).stopMonitoring();
        }else {
            HomeButtonObserver.getInstance(this).startMonitoring();
        }
    }

    /**
     * When kids home is the current home, it is left and the home screen restored. Exceptions are
     * ignored so that a timeout always goes on to start the demo app.
     */
    private void restoreLauncher() {
        try {
            if (KidsModeProvider.isKidsHome(getApplicationContext())) {
                KidsModeProvider.exitKidsHome(getApplicationContext());
                HomeScreenRestoreManager.getInstance(getApplicationContext()).onRestore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * When VR setup is marked complete, package verification is turned off and the VR setup wizard
     * marked done. The configured VR launcher package is then written to the global setting and
     * launched.
     */
    private void resetVRSettings() {
        ContentResolver resolver = getContentResolver();

        // Both global flags are written only when the config says VR setup was completed.
        if (ConfigSettings.instance(this).getVRSetupCompleted()) {
            Log.d(LOG_TAG, "resetVRSettings");
            Settings.Global.putInt(resolver, VRWatcher.PKG_VERIFIER_ENABLE, 0);
            Settings.Global.putInt(resolver, "vr_setupwizard_completed", 1);
        }

        // A null VR launcher leaves the VR settings untouched and launches nothing.
        String vrLauncher = ConfigSettings.instance(this).getVRLauncherPkg();

        if (vrLauncher != null) {
            StaUtils.resetGlobalSetting(resolver, "vr_launcher_package", vrLauncher);
            launchVRApp();
        }
    }

    /**
     * Recent tasks are wiped only when the config enables it.
     */
    private void wipeRecentTask() {
        if (ConfigSettings.instance(this).useWipeAllRecentTask()) {
            RetailModePolicyUtil.wipeRecentTasks(getApplicationContext());
        }
    }

    /**
     * Runs only when the config asks for VR launch. Recent tasks are wiped first, then the
     * configured component is started as a new task. Launch failures are logged.
     */
    private void launchVRApp() {
        if (ConfigSettings.instance(this).launchVRPkg()) {
            String vrLauncher = ConfigSettings.instance(this).getVRLauncherPkg();

            if (vrLauncher != null) {
                EdmPolicyUtils.wipeRecentTasks(this, null);

                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The configured value is a flattened component name such as
                    // "package/.Activity", which unflattenFromString turns into a ComponentName.
                    intent.setComponent(ComponentName.unflattenFromString(vrLauncher));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "ActivityNotFoundException: " + e);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception: " + e);
                }
            }
        }
    }

    /**
     * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to close any open system dialog.
     */
    private void closeSystemDialog() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Closes system dialogs, arms the password reset and demo reset timers, starts the repeating
     * close-dialog alarm and turns power save on. The next session start cancels these alarms
     * again.
     */
    private void onUserSessionEnd() {
        Log.d(LOG_TAG, "onUserSessionEnd");
        closeSystemDialog();
        resetPasswordTimer();
        setDemoResetTimer();
        // The close-dialog alarm first fires 300 000 ms after the session ends and then every 300
        // 000 ms. It uses ELAPSED_REALTIME without wakeup, so it does not wake a sleeping device.
        mAlarmHelper.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CLOSE_SYSDIALOG_INTERVAL, CLOSE_SYSDIALOG_INTERVAL, mCloseSysDialogAlarm);
        if (mPowerOptimizer == null) {
            Log.e(LOG_TAG, "Power optimizer not initalized");
        } else {
            Log.d(LOG_TAG, "setPowerSaveMode : true");
            mPowerOptimizer.setPowerSaveMode(true);
        }
    }

    /**
     * Does nothing when the config defines no account patterns. Otherwise it loads the patterns,
     * snapshots the accounts and registers the listener that applies the policy.
     */
    private void initAccountRestrictions() {
        if (isAccountConfigExists()) {
            initStoreAccountPatterns();
            initStoreAccounts();
            registerAccountListsner();
        }
    }

    /**
     * Works out force stop protection again. The previously protected store apps are collected,
     * every app in PREVENT_FORCE_STOP and in AppsManager's list is protected and removed from that
     * set, and whatever remains loses protection. Example: before {a, b}, lists now {a, c}: a and
     * c are protected and b is unprotected.
     */
    private void initForceStopApps() {
        // The apps listed in the current policy start out as candidates for unprotecting.
        Set<String> appToReset = new HashSet<>();
        List<String> appsToDisableForceStop = EdmPolicyUtils.getPreventForcestopStoreApps(this);
        if(appsToDisableForceStop != null){
            for(String appPkg : appsToDisableForceStop){
                appToReset.add(appPkg);
            }
        }

        // Protecting an app also takes it out of the candidate set, so apps listed in both places
        // are not unprotected at the end.
        for (String packageName : Constants.PREVENT_FORCE_STOP) {
            setApplicationForceStopDisable(true, packageName);
            appToReset.remove(packageName);
        }

        for (String packageName : AppsManager.getPreventForceStopApps(getApplicationContext())) {
            setApplicationForceStopDisable(true, packageName);
            appToReset.remove(packageName);
        }

        // Only apps that were protected and are no longer listed reach this loop.
        for(String packageName : appToReset){
            Log.d(LOG_TAG, "App previously protected but not any more - " + packageName);
            setApplicationForceStopDisable(false, packageName); // Resetting force stop for apps which had the setting
        }
    }

    /**
     * Removes force stop protection (disable=false) from the config's must-wipe apps.
     */
    private void initMustWipe() {
        List<String> apps = Config.instance(this).getMustWipeApps();

        if (apps != null) {
            EdmPolicyUtils.setApplicationForceStopDisable(getApplicationContext(), apps, false);
        }
    }

    /**
     * Applies or reverts the app policies in a fixed order. save=false undoes what save=true
     * applied, except uninstalling and enabling, which run only when save is true.
     */
    private void applyConfigUpdate(boolean save) {
        setDisableAppUpdates(save);
        setDisableComponents(save);
        setDisableApps(save);
        setEnableApps(save);
        setUninstallApps(save);
        setHideApps(save);
    }

    /**
     * First every feature is allowed with force=true. When the demo app or a package sharing its
     * UID is on top, the demo loop restrictions are then applied.
     */
    private void enableFeatures() {
        // force=true applies the allow state even to features that the config does not restrict
        // during the demo loop.
        disallowFeatures(false, true);

        String demoPkg = StaUtils.getRetailDemoPackageName(this);
        Log.d(LOG_TAG, "DemoPackage - " + demoPkg);
        // An empty or missing demo package leaves everything allowed.
        if ((demoPkg != null) && (demoPkg.length() > 0)) {
            Set<String> pkgs = StaUtils.getPackagesSharingUid(this, demoPkg);
            pkgs.add(demoPkg);

            String topPackage = StaUtils.getTopPackage(this);

            // getTopPackage compares the top package with the demo app and the packages sharing
            // its UID.
            if (pkgs.contains(topPackage)) {
                disallowFeatures(true);
            }
        }
    }

    /**
     * Turns the screensaver off only when it is on. On platforms without the setting, the
     * exception is logged.
     */
    private void disableScreenSaver() {
        ContentResolver resolver = getContentResolver();
        try {
            if (Settings.Secure.getInt(resolver, SCREENSAVER_ENABLED) != 0) {
                Settings.Secure.putInt(resolver, SCREENSAVER_ENABLED, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.w(LOG_TAG, "this platform does not support DayDream");
        }
    }

    /**
     * Airplane mode is enabled unless the config restricts it.
     */
    private void restrictAirplaneMode() {
        ConfigSettings config = ConfigSettings.instance(getApplicationContext());
        EdmPolicyUtils.enableAirplaneMode(getApplicationContext(), !config.restrictAirplaneMode());
    }

    // Switches STAY_ON_WHILE_PLUGGED_IN and AIRPLANE_MODE_ON back to off whenever they change;
    // leaving airplane mode is broadcast to all users.
    @TargetApi(17)
    private void registerSettingChangeObserver() {
        Log.v(LOG_TAG, "registerSettingChangeObserver");
        Uri uri = Settings.Global.getUriFor(Settings.Global.STAY_ON_WHILE_PLUGGED_IN);

        if (uri == null) {
            Log.d(LOG_TAG, "can not find STAY_ON_WHILE_PLUGGED_IN uri");
        } else {
            ContentObserver settingObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.v(LOG_TAG, "STAY_ON_WHILE_PLUGGED_IN setting is changed");
                    ContentResolver resolver = getContentResolver();

                    try {
                        // Any change of the stay-on setting back to a nonzero value is reset to 0
                        // at once.
                        if (Settings.Global.getInt(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN) != 0) {
                            Settings.Global.putInt(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Log.v(LOG_TAG, "STAY_ON_WHILE_PLUGGED_IN is not found");
                    }
                }
            };

            getContentResolver().registerContentObserver(uri, false, settingObserver);
        }

        Log.v(LOG_TAG, "registerSettingChangeObserver(AIRPLANE_MODE_ON)");
        uri = Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON);

        if (uri == null) {
            Log.d(LOG_TAG, "can not find AIRPLANE_MODE_ON uri");
        } else {
            ContentObserver settingObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.v(LOG_TAG, "AIRPLANE_MODE_ON setting is changed");
                    ContentResolver resolver = getContentResolver();

                    try {
                        if (Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON) != 0) {
                            Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0);
                            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                            intent.putExtra("state", false);

                            try {
                                // UserHandle.ALL is read by reflection, and the broadcast to all
                                // users is sent with it. If the field cannot be read, no broadcast
                                // is sent and the failure is logged.
                                UserHandle handle = (UserHandle) UserHandle.class.getField("ALL").get(null);
                                sendBroadcastAsUser(intent, handle);
                            } catch (Exception ex) {
                                Log.v(LOG_TAG, "UserHandle.ALL not found");
                            }
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Log.v(LOG_TAG, "AIRPLANE_MODE_ON is not found");
                    }
                }
            };

            getContentResolver().registerContentObserver(uri, false, settingObserver);
        }
    }

    /**
     * Applies the config's Write Settings and System Alert Window modes to every package stored in
     * ApkInfoStore, not only the demo app.
     */
    private void grantAdvancedPermissions() {
        Set<String> pkgNames = ApkInfoStore.getInstance(this).getAllPackages();
        ApplicationOperations.getInstance(this).setWriteSettingsMode(pkgNames, ConfigSettings.instance(this).isWriteSettingsPermissionGranted());
        ApplicationOperations.getInstance(this).setSystemAlertWindowMode(pkgNames, ConfigSettings.instance(this).isSystemAlertWindowPermissionGranted());
    }

    /**
     * Any change of the screensaver setting calls disableScreenSaver, which switches it back off.
     */
    private void registerDayDreamChangeObserver() {
        Log.v(LOG_TAG, "registerDayDreamChangeObserver");
        Uri uri = Settings.Secure.getUriFor(SCREENSAVER_ENABLED);

        if (uri == null) {
            Log.d(LOG_TAG, "can not find DayDream uri");
        } else {
            ContentObserver dayDreamObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.v(LOG_TAG, "DayDream setting is changed");
                    disableScreenSaver();
                }
            };

            getContentResolver().registerContentObserver(uri, false, dayDreamObserver);
        }
    }

    /**
     * Only an activated service registers the pulse check. reset is passed on to AlarmHelper.
     */
    private void registerPulseCheckAlarm(boolean reset) {
        if (!isActivated()) {
            Log.i(LOG_TAG, "pulse check alarm NOT registered");
        } else {
            mAlarmHelper.registerPulseCheckAlarm(reset);
        }
    }

    /**
     * Without activation, or on builds with POWEROFF_ENABLED off, any existing reboot alarm is
     * cancelled.
     */
    @TargetApi(19)
    private void registerRebootAlarm() {
        if (!isActivated() || !AppSettings.buildConfig().POWEROFF_ENABLED) {
            mAlarmHelper.cancelRebootAlarm();
            Log.i(LOG_TAG, "reboot alarm NOT registered");
        } else {
            mAlarmHelper.registerRebootAlarm();
        }
    }

    /**
     * All users are removed only when the config forbids multiple users.
     */
    private void removeAllUsers() {
        if (!ConfigSettings.instance(this).allowMultiUser()) {
            EdmPolicyUtils.removeAllUsers(this);
        }
    }

    /**
     * Activation means that a decryption key has been read. Clearing the key makes the service
     * count as not activated.
     */
    private boolean isActivated() {
        return mActivationKey != null;
    }

    /**
     * The stored server address is preferred. Only when it is absent does the StaUtils config data
     * decide.
     */
    private boolean isServerConfigExists() {
        String setting = RMSettings.getInstance(getApplicationContext()).getSetting("reporting_server_ip_port");
        return (setting == null ? StaUtils.getServerConfigData(getApplicationContext()) : setting) != null;
    }

    /**
     * Registers on the main thread (null handler) with updateImmediately=true, so AccountManager
     * calls the listener once right away with the current accounts and then on each change.
     */
    private void registerAccountListsner() {
        mAccountListener = new AccountListener();
        AccountManager.get(this).addOnAccountsUpdatedListener(mAccountListener, null, true);
    }

    /**
     * Replaces the snapshot with every account on the device, its type and name.
     */
    private void initStoreAccounts() {
        Log.d(LOG_TAG, "initStoreAccounts");
        mStoreAccounts.clear();

        Account[] accounts = AccountManager.get(this).getAccounts();

        for (Account account : accounts) {
            String accountStr = account.name;
            String accountType = account.type;
            mStoreAccounts.add(new StoreAccount(accountType, accountStr));
        }

        for (StoreAccount account : mStoreAccounts) {
            Log.d(LOG_TAG, account.accountType + "," + account.accountStr);
        }
    }

    /**
     * Adds one StoreAccount per configured account, whose name is later used as a regex.
     */
    private void initStoreAccountPatterns() {
        Log.d(LOG_TAG, "initStoreAccountPatterns");

        Config config = Config.instance(getApplicationContext());
        List<StoreDefineAccount> patterns = config.getAccounts();

        if ((patterns != null) && (!patterns.isEmpty())) {
            if (mAccountPatterns == null) {
                mAccountPatterns = new ArrayList<StoreAccount>();
            }

            for (StoreDefineAccount pattern : patterns) {
                mAccountPatterns.add(new StoreAccount(pattern.getType(), pattern.getName()));

                Log.d(LOG_TAG, "AccType: " + pattern.getType() +
                        "AccName: " + pattern.getName());
            }
        }
    }

    /**
     * Checks every device account against every pattern. The type must be equal and the name must
     * match the pattern regex in full. All matches are collected and protected from removal in one
     * policy call.
     */
    private void applyStoreAccountPolicy() {
        Log.d(LOG_TAG, "applyStoreAccountPolicy");

        if (mAccountPatterns != null) {
            Log.d(LOG_TAG, "mStoreAccounts : " + mStoreAccounts.size());
            List<StoreAccount> accountsToApply = new ArrayList<StoreAccount>();

            for (StoreAccount account : mStoreAccounts) {
                Log.d(LOG_TAG, "Store account : " + account.accountType + "," + account.accountStr);

                for (StoreAccount pattern : mAccountPatterns) {
                    Log.d(LOG_TAG, "Pattern : " + pattern.accountType + "," + pattern.accountStr);

                    // String.matches must match the whole name. The pattern "demo.*" matches
                    // "demo1", but "demo" does not. An account that matches two patterns is added
                    // twice.
                    if ((pattern.accountType.equals(account.accountType)) &&
                            (account.accountStr.matches(pattern.accountStr))) {
                        accountsToApply.add(new StoreAccount(account.accountType, account.accountStr));
                    }
                }
            }

            // The account types and names are copied into parallel arrays, where index i describes
            // one account.
            if (accountsToApply.size() != 0) {
                String[] accountTypes = new String[accountsToApply.size()];
                String[] accountStr = new String[accountsToApply.size()];

                for (int i = 0; i < accountsToApply.size(); i++) {
                    accountTypes[i] = accountsToApply.get(i).accountType;
                    accountStr[i] = accountsToApply.get(i).accountStr;
                }

                EdmPolicyUtils.preventAccountRemoval(this, accountTypes, accountStr);
            } else {
                Log.d(LOG_TAG, "No store accounts found matching the given pattern");
            }

        } else {
            Log.d(LOG_TAG, "No account patterns to apply");
        }


    }

    /**
     * True only when the config has a non-empty account pattern list.
     */
    private boolean isAccountConfigExists() {
        Config config = Config.instance(getApplicationContext());
        List<StoreDefineAccount> patterns = config.getAccounts();

        return ((patterns != null) && (!patterns.isEmpty()));
    }

    /**
     * allow=true applies the demo loop restrictions and false lifts them. Without force, only
     * features that the config restricts during the demo loop change.
     */
    private void disallowFeatures(boolean allow) {
        disallowFeatures(allow, false);
    }

    /**
     * Calls each feature handler with the same allow and force values. Some handlers ignore force,
     * and the package handler ignores it too.
     */
    private void disallowFeatures(boolean allow, boolean force) {
        Log.d(LOG_TAG, "disallowFeatures - " + allow);

        disallowHomeKey(allow, force);
        disallowRecentAppsKey(allow, force);
        disallowStatusBar(allow, force);
        disallowSFinder(allow, force);
        disallowTaskManager(allow, force);
        disallowMWToolbar(allow, force);
        disallowSPen(allow, force);
        disallowEdge(allow, force);
        disallowPackages(allow, force);
        disallowNavigationBar(allow, force);
    }

    /**
     * The feature handlers invert allow into an enable flag. With force, or when the config
     * restricts SPen during the demo loop, SPen itself is enabled or disabled. Otherwise only the
     * floating icon setting changes.
     */
    private void disallowSPen(boolean allowSPen, boolean force) {
        boolean enableSPen = !allowSPen;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowSPenDuringDemoLoop()) {
            RetailModePolicyUtil.updateEnableSPen(getApplicationContext(), enableSPen);
        } else {
            setSPenFloatingIcon(!allowSPen);
        }
    }

    /**
     * The edge screen is updated on every call, whatever force and the config say.
     */
    private void disallowEdge(boolean allowEdge, boolean force) {
        boolean enableEdge = !allowEdge;
        RetailModePolicyUtil.updateEdgeScreen(getApplicationContext(), enableEdge);
    }

    /**
     * With force, or when the config restricts it during the demo loop, the status bar is updated.
     * When the config disallows the status bar entirely, it stays disabled even when allow is
     * false.
     */
    private void disallowStatusBar(boolean allowStatusBar, boolean force) {
        boolean enableStatusBar = !allowStatusBar;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowStatusbarDuringDemoLoop()) {
            if (!configSettings.disallowStatusbar()) {
                EdmPolicyUtils.enableStatusBar(getApplicationContext(), enableStatusBar);
            } else {
                EdmPolicyUtils.enableStatusBar(getApplicationContext(), false);
            }
        }
    }

    /**
     * The same pattern is used for the home key and the handlers below: allow=true disables the
     * key or feature, and the change is made only when force is set or the config restricts that
     * feature during the demo loop.
     */
    private void disallowHomeKey(boolean allow, boolean force) {
        boolean enableHome = allow ? false : true;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowHomekeyDuringDemoLoop()) {
            EdmPolicyUtils.enableHomeKey(getApplicationContext(), enableHome);
        }
    }

    /**
     * Controls the recent apps key with the same force and config rule as the home key.
     */
    private void disallowRecentAppsKey(boolean allow, boolean force) {
        boolean enableRecentAppsKey = allow ? false : true;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowRecentAppsKeyDuringDemoLoop()) {
            EdmPolicyUtils.enableRecentAppsKey(getApplicationContext(), enableRecentAppsKey);
        }
    }

    /**
     * Controls SFinder with the same force and config rule.
     */
    private void disallowSFinder(boolean allow, boolean force) {
        boolean enableSFinder = allow ? false : true;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowSFinderDuringDemoLoop()) {
            EdmPolicyUtils.enableSFinder(getApplicationContext(), enableSFinder);
        }
    }

    /**
     * Controls the task manager with the same force and config rule.
     */
    private void disallowTaskManager(boolean allow, boolean force) {
        boolean enableTaskManager = allow ? false : true;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowTaskManagerDuringDemoLoop()) {
            EdmPolicyUtils.enableTaskManager(getApplicationContext(), enableTaskManager);
        }
    }

    /**
     * Controls the MW toolbar with the same force and config rule.
     */
    private void disallowMWToolbar(boolean allow, boolean force) {
        boolean enableMWToolbar = allow ? false : true;
        ConfigSettings configSettings = ConfigSettings.instance(getApplicationContext());

        if (force || configSettings.disallowMwToolbarDuringDemoLoop()) {
            EdmPolicyUtils.enableMWToolbar(getApplicationContext(), enableMWToolbar);
        }
    }

    /**
     * The config's demo-disabled apps are disabled while the demo loop runs and enabled again when
     * it ends. Force does not change this handler.
     */
    private void disallowPackages(boolean allow, boolean force) {
        List<String> pkgNames = ConfigSettings.instance(this).getAppsToDisableOnDemo();

        if (pkgNames == null || pkgNames.isEmpty()) {
            return;
        }

        if (allow == false) {
            Log.i(LOG_TAG, "allowPackages - " + pkgNames.toString());
            EdmPolicyUtils.enableApps(this, pkgNames);
        } else {
            Log.i(LOG_TAG, "disallowPackages - " + pkgNames.toString());
            EdmPolicyUtils.disableApps(this, pkgNames);
        }
    }

    /**
     * The bar is hidden when allow is true and VR is not connected. In every other case it follows
     * the config's hideNavigationBar setting. Both global keys are written with the same value.
     */
    private void disallowNavigationBar(boolean allow, boolean force) {
        ContentResolver cr = getContentResolver();

        if ((allow == false) || mVRConnected) {
            if (!ConfigSettings.instance(this).hideNavigationBar()) {
                Log.i(LOG_TAG, "allowNavigationBar");
                Settings.Global.putInt(cr, "navigationbar_hide_bar", 0);
                Settings.Global.putInt(cr, "navigationbar_hide_bar_enabled", 0);
            } else {
                Settings.Global.putInt(cr, "navigationbar_hide_bar", 1);
                Settings.Global.putInt(cr, "navigationbar_hide_bar_enabled", 1);
            }
        } else {
            Log.i(LOG_TAG, "disallowNavigationBar");
            Settings.Global.putInt(cr, "navigationbar_hide_bar", 1);
            Settings.Global.putInt(cr, "navigationbar_hide_bar_enabled", 1);
        }
    }

    /**
     * Ends multi-window mode, then sends the cancel message (3) after 100 ms through a fresh
     * Timer. Any pending stop task is cancelled first, so only one session end reaches analytics.
     */
    private void cancelAnalyticsCollection(String reason) {
        Log.d(LOG_TAG, "cancelAnalyticsCollection");
        onAnalyticsEnd();

        // With no analytics thread yet, nothing is scheduled and only an error is logged.
        if (mHandler != null) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();

            cancelLogCollectionTask task = new cancelLogCollectionTask(reason);
            mTimer.schedule(task, 100L);
        } else {
            Log.e(LOG_TAG, "Handler is null");
        }
    }

    /**
     * Allows multi-window mode and sends the start message (1) with the reason. A stop task that
     * is still pending means the session resumed within its delay, so that task is cancelled and
     * input observing resumed.
     */
    private void startAnalyticsCollection(String reason) {
        Log.d(LOG_TAG, "startAnalyticsCollection");
        EdmPolicyUtils.allowMultiWindowMode(this, true);

        if (mHandler != null) {
            // mTimer is not cleared after cancel, so every later start goes through this resume
            // branch too.
            if (mTimer != null) {
                Log.d(LOG_TAG, "startAnalyticsCollection - resume session");
                mTimer.cancel();
                InputServiceClient.getInstance(this).resumeObserving();
            }

            // The reason travels in the message Bundle under "reason".
            Message msg = mHandler.obtainMessage(1); // session start
            Bundle data = new Bundle();

            data.putString("reason", reason);
            msg.setData(data);
            mHandler.sendMessage(msg);

        } else {
            Log.e(LOG_TAG, "Handler is null");
        }
    }

    /**
     * Ends multi-window mode at once but posts the stop message 30 000 ms later. Example: a
     * session that ends at t and starts again at t+10 s cancels the timer and never reports a
     * stop.
     */
    private void stopAnalyticsCollection(String reason) {
        Log.d(LOG_TAG, "stopAnalyticsCollection");
        onAnalyticsEnd();

        if (mHandler != null) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();

            stopLogCollectionTask task = new stopLogCollectionTask(reason);
            // Scheduled on a fresh Timer thread, so the run method posts to handlers rather than
            // touching UI state directly.
            mTimer.schedule(task, 30000L);
        } else {
            Log.e(LOG_TAG, "Handler is null");
        }
    }

    /**
     * Runs at every session stop or cancel, before any analytics message is sent.
     */
    private void onAnalyticsEnd() {
        Log.d(LOG_TAG, "onAnalyticsEnd");
        EdmPolicyUtils.allowMultiWindowMode(this, false);
    }

    /**
     * Sends the delayed session stop. It first asks the main handler to restart face detection,
     * then posts message 2 with the reason to the analytics thread.
     */
    private class stopLogCollectionTask extends TimerTask {

        private final String reason;

        stopLogCollectionTask(String reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            // Face detection restarts by way of the main-thread handler, because this runs on a
            // Timer thread.
            mServicetHandler.sendEmptyMessage(2);

            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(2); // session stop
                Bundle data = new Bundle();

                data.putString("reason", reason);
                msg.setData(data);
                mHandler.sendMessage(msg);
            } else {
                Log.e(LOG_TAG, "Handler is null");
            }
        }
    }

    /**
     * Posts the session cancel message (3) with its reason to the analytics thread.
     */
    private class cancelLogCollectionTask extends TimerTask {

        private final String reason;

        cancelLogCollectionTask(String reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(3); // session cancel
                Bundle data = new Bundle();

                data.putString("reason", reason);
                msg.setData(data);
                mHandler.sendMessage(msg);
            } else {
                Log.e(LOG_TAG, "Handler is null");
            }
        }
    }

    /**
     * Schedules one compliance retry a sixth of the reporting interval from now, on the wall clock
     * with wakeup. With the default 6 hours that is 3 600 000 ms, one hour.
     */
    private void startComplianceRetry() {
        Log.d(LOG_TAG, "startComplianceRetry");

        long triggerTime = getComplianceReportingInterval() / 6;
        Log.d(LOG_TAG, "triggerTime : " + triggerTime);

        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add takes an int, so the delay is cast down from long.
        curCal.add(Calendar.MILLISECOND, (int) triggerTime);

        mAlarmHelper.set(AlarmManager.RTC_WAKEUP, curCal.getTimeInMillis(), mComplianceRetryAlarm);

    }

    /**
     * The first report time is the start of the current hour plus a per-device offset, then it
     * repeats at the reporting interval. Example: at 14:37, with an offset of 10 485 760 ms (about
     * 2 h 55 min), the first alarm is at about 16:55.
     */
    private void createComplianceAlarm() {
        Log.d(LOG_TAG, "startComplianceMonitoring");

        // Reference calendar at the start of the current hour
        Calendar zeroHrCal = Calendar.getInstance();
        zeroHrCal.set(Calendar.MINUTE, 0);
        zeroHrCal.set(Calendar.SECOND, 0);
        zeroHrCal.set(Calendar.MILLISECOND, 0);

        // The offset spreads the reports of many devices over the interval instead of all
        // reporting on the hour.
        long staggeredInterval = getStaggeredInterval();
        Log.d(LOG_TAG, "Staggered Interval:" + staggeredInterval);
        // A first time already in the past is left to setRepeating, which delivers it as soon as
        // possible.
        staggeredInterval += zeroHrCal.getTimeInMillis();
        mAlarmHelper.setRepeating(AlarmManager.RTC_WAKEUP, staggeredInterval, getComplianceReportingInterval(), mComplianceAlarm);
    }

    /**
     * Takes as many trailing characters of the Android ID as there are decimal digits in the
     * interval, parses them as hex and reduces the value below the interval. Without an Android ID
     * the offset is 0.
     */
    private long getStaggeredInterval() {
        Log.d(LOG_TAG, "getStaggeredInterval");

        // staggered offset for this device, taken from the trailing hex digits of the Android ID and the compliance interval
        long offset = getComplianceReportingInterval();

        final String androidId = DeviceUtils.getAndroidID(getApplicationContext());

        if (androidId != null) {
            // Example: 21 600 000 has 8 digits, so the last 8 hex characters are parsed.
            // "00A00000" gives 10 485 760, which is below the interval and used as it is. A larger
            // value is taken modulo the interval.
            int complianceIntervalLen = String.valueOf(offset).length();
            long offSet = Long.parseLong(androidId.substring(androidId.length() - complianceIntervalLen, androidId.length()), 16);

            boolean sparseInterval = ((offSet >= offset) ? true : false);
            if (!sparseInterval) {
                return offSet;
            }
            return (offSet % offset);
        } else {
            Log.e(LOG_TAG, "androidID is null");
            return 0;
        }

    }


    /**
     * The stored "compliance_interval" is in milliseconds. A value of 0 or below falls back to 6 ×
     * 60 × 60 × 1000 = 21 600 000 ms.
     */
    private int getComplianceReportingInterval() {
        int complianceReportingInterval = RMSettings.getInstance(getApplicationContext()).getSettingAsInteger("compliance_interval");
        if (complianceReportingInterval <= 0) {
            complianceReportingInterval = 6 * 60 * 60 * 1000;
        }
        return complianceReportingInterval;
    }

    /**
     * Demo reset counts as off while VR is connected, whatever the StaUtils setting says.
     */
    private boolean isDemoResetEnabled() {
        return (!mVRConnected && StaUtils.isDemoResetEnabled());
    }

    /**
     * Formats a string resource and posts it without progress (-1). Called with no extra
     * arguments, objects is an empty array, not null, and getString with no format arguments gives
     * the same text.
     */
    public void updateStatus(int dialogId, int format, Object... objects) {
        String msg;

        if (objects == null) {
            msg = getResources().getString(format);
        } else {
            msg = getResources().getString(format, objects);
        }

        updateStatus(dialogId, msg, -1);
    }

    /**
     * Shorthand for a status without progress, given as -1.
     */
    @Override
    public void updateStatus(int dialogId, String msg) {
        updateStatus(dialogId, msg, -1);
    }

    /**
     * Updates the existing entry for the id in place, or adds a new one, under dialogSync. It then
     * schedules a notification rebuild and forwards the status to the bound client, logging any
     * RemoteException.
     */
    @Override
    public void updateStatus(int dialogId, String msg, int progress) {
        Log.i(LOG_TAG, String.format("UpdateStatus(%d,  %s, %d)", dialogId, msg, progress));

        synchronized (dialogSync) {
            if (mProgressInfo.containsKey(dialogId)) {
                ProgressInfo info = mProgressInfo.get(dialogId);

                info.msg = msg;
                info.progress = progress;
            } else {
                ProgressInfo progressInfo = new ProgressInfo(dialogId, msg, progress);
                mProgressInfo.put(dialogId, progressInfo);
            }
        }

        // The rebuild goes through mNotiTimer, so the notification is built on a timer expiry and
        // not on the caller's thread.
        setNotificationIcon();

        if (mCallback != null) {
            try {
                mCallback.updateStatus(dialogId, msg, progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes one entry, or all of them for -1, then rebuilds the notification and tells the bound
     * client.
     */
    @Override
    public void removeStatus(int dialogId) {
        Log.i(LOG_TAG, String.format("removeStatus(%d)", dialogId));
        synchronized (dialogSync) {
            if (dialogId != -1) {
                mProgressInfo.remove(dialogId);
            } else {
                mProgressInfo.clear(); // -1 removes all the entries
            }
        }

        setNotificationIcon();

        if (mCallback != null) {
            try {
                mCallback.removeStatus(dialogId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null, and posts nothing, when the build or the config hides the notification or the
     * service is not activated. Otherwise it builds an ongoing notification: the entry with the
     * lowest id is the title and the others are inbox lines. It posts the notification and returns
     * it for startForeground.
     */
    private Notification setNotificationIcon(String contentTitle) {
        Notification note;
        Intent intent;

        if (!AppSettings.buildConfig().SHOW_NOTIFICATION) {
            return null;
        }

        if (!isActivated()) {
            return null;
        }

        if (!ConfigSettings.instance(this).showNotification()) {
            return null;
        }

        // With no title given, the app name is used. That is what shows when no status entries
        // exist.
        if (contentTitle == null) {
            contentTitle = String.valueOf(getText(R.string.app_name));
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti_icon)
                        .setContentTitle(contentTitle);

        // Tapping opens MainActivity. StaMainActivity is used instead while activated and not
        // deactivating.
        intent = new Intent(this, MainActivity.class);

        boolean isDeactivating = RMSettings.isDeactivating(this);

        if (isActivated() && !isDeactivating) {
            intent = new Intent(this, StaMainActivity.class);
        }

        // CLEAR_TOP with SINGLE_TOP brings back an activity that is already open instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so a tap always uses the intent
        // chosen above.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        synchronized (dialogSync) {

            Collection<ProgressInfo> collection = mProgressInfo.values();

            // The entries are copied and sorted under the lock, so a concurrent update cannot
            // change the map during the sort.
            if (collection.size() > 0) {
                List<ProgressInfo> infoList = new ArrayList<ProgressInfo>(collection);

                Collections.sort(infoList, new Comparator<ProgressInfo>() {

                    @Override
                    public int compare(ProgressInfo lhs, ProgressInfo rhs) {
                        // Sorting by ascending id: with entries 999 and 1002, the 999 status
                        // becomes the title and the 1002 status the only inbox line.
                        return lhs.id - rhs.id;
                    }
                });

                ProgressInfo firstProgressInfo = infoList.get(0);
                String title = firstProgressInfo.toString();
                infoList.remove(0);
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                for (ProgressInfo info : infoList) {
                    inboxStyle.addLine(info.toString());
                }

                builder.setStyle(inboxStyle);
                builder.setContentTitle(title);
            }
        }

        note = builder.build();
        // FLAG_NO_CLEAR stops the user from swiping the status notification away.
        note.flags |= Notification.FLAG_NO_CLEAR;
        mNotficationMgr.notify(NOTFICATION_ID, note);
        return note;
    }


    /**
     * Writes the pen's minimized-icon setting through the SPen settings package context. Errors
     * are logged.
     */
    private void setSPenFloatingIcon(boolean enable) {
        Log.i(LOG_TAG, "setSPenFloatingIcon - " + enable);

        try {
            Context context = StaUtils.getPackageContext(this, "com.android.settings.spen");

            Settings.System.putInt(context.getContentResolver(), "air_cmd_use_minimized", (enable)? 1 : 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception : " + e);
        }
    }


    /**
     * Binder interface for bound clients. Calls arrive on binder threads and mostly hand off to
     * the service's own methods and singletons.
     */
    private final IStaService.Stub mBinder = new IStaService.Stub() {

        @Override
        public void forceSync() throws RemoteException {
            CloudHandler cloudHandler = CloudHandler.getInstance(StaService.this);
            cloudHandler.forceSync();
        }

        // Replaces the single registered callback and replays every current status to it under
        // dialogSync, so a new client sees the existing messages at once.
        @Override
        public void setCallback(IStatusCallback callback) throws RemoteException {
            mCallback = callback;
            if (mCallback != null) {
                synchronized (dialogSync) {
                    Collection<ProgressInfo> messages = mProgressInfo.values();

                    for (ProgressInfo info : messages) {
                        try {
                            mCallback.updateStatus(info.id, info.msg,
                                    info.progress);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A password is required until a decryption key exists.
        @Override
        public boolean requirePassword() {
            return (mActivationKey == null) ? true : false;
        }


        @Override
        public int validateDevPassword(String devPassword) throws RemoteException {
            return PasswordUtils.validateDevPassword(devPassword);
        }

        // When validation succeeds (code 0) and there is no key yet, the key is read and, if
        // present, retail mode is initialised. The error code is returned in every case.
        @Override
        public int validatePassword(String devQAPassword, String cpPassword,
                                    String cpConfirmPassword) throws RemoteException {
            int errorCode = PasswordUtils.validatePassword(StaService.this, devQAPassword, cpPassword, cpConfirmPassword);

            if ((errorCode == 0) && (mActivationKey == null)) {
                mActivationKey = PasswordUtils.getDecryptionKey(StaService.this);

                if (mActivationKey != null) {
                    initializeRetailMode();
                }
            }

            return errorCode;
        }

        @Override
        public int validateQAPassword(String devQAPassword) throws RemoteException {
            return PasswordUtils.validateQAPassword(devQAPassword);
        }

        // Binder-triggered decryption is never treated as a boot start.
        @Override
        public synchronized void startDecryption() throws RemoteException {
            StaService.this.startDecryption(false);
        }

        @Override
        public void switchExperience() throws RemoteException {
            CloudHandler cloudHandler = CloudHandler.getInstance(StaService.this);
            cloudHandler.switchExperience();
        }

        @Override
        public void fetchRetailContent() throws RemoteException {
        }

        // Sets the compliance alarm, creates a new analytics thread and applies the account
        // restrictions, outside the normal activation flow.
        @Override
        public void startComplianceMonitoring() throws RemoteException {
            Log.d(LOG_TAG, "startComplianceMonitoring");
            createComplianceAlarm();
            createAnalyticsThread();
            initAccountRestrictions();
        }

        // Runs the uninstall steps. An IOException is logged and not passed to the caller.
        @Override
        public void uninstall() throws RemoteException {
            try {
                StaService.this.onUninstall();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Uninstall Failed !!", e);
            }
        }

        // Cancels the repeating compliance alarm and sets it again with a freshly computed offset
        // and interval.
        @Override
        public void resetComplianceAlarm() throws RemoteException {
            if (mAlarmHelper == null) {
                Log.e(LOG_TAG, "Alram Manager is null");
                return;
            }

            mAlarmHelper.cancel(mComplianceAlarm);
            StaService.this.createComplianceAlarm();
        }
    };

    /**
     * Parses the device and carrier map JSON into AppSettings. A missing or empty string leaves
     * the current map in place.
     */
    private void initDeviceCarrierMap() {

        String deviceCarrierMapJson = StaUtils.getDeviceCarrierMap(this);

        if (deviceCarrierMapJson != null && !deviceCarrierMapJson.isEmpty()) {
            DeviceCarrierMap deviceCarrierMap = JsonConverter.fromJson(deviceCarrierMapJson, DeviceCarrierMap.class);
            AppSettings.getInstance().setDeviceCarrierMap(deviceCarrierMap);
        }
    }

    /**
     * Creates every alarm PendingIntent and registers the receivers for alarms, screen, time, VR
     * and package restarts.
     */
    private void initializeAlarms() {
        IntentFilter intentFilter = new IntentFilter();
        // Flags 0 with request code 0: the action string is what keeps these broadcasts apart.
        mDemoResetAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DEMO_RESET_ALARM), 0x00);
        intentFilter.addAction(ACTION_DEMO_RESET_ALARM);
        intentFilter.addAction(ACTION_FORCE_DEMORESET_ALARM);

        mPasswdResetAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PASSWORD_RESET_ALARM), 0x00);
        intentFilter.addAction(ACTION_PASSWORD_RESET_ALARM);

        mNightModeAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_NIGHT_MODE_ALARM), 0x00);
        intentFilter.addAction(ACTION_NIGHT_MODE_ALARM);

        mScreenRepairAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SCREEN_REPAIR_ALARM), 0x00);
        intentFilter.addAction(ACTION_SCREEN_REPAIR_ALARM);

        mVRSettingAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_VRSETTING_ALARM), 0x00);
        intentFilter.addAction(ACTION_VRSETTING_ALARM);

        mVRLaunchAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_VRLAUNCH_ALARM), 0x00);
        intentFilter.addAction(ACTION_VRLAUNCH_ALARM);

        mCloseSysDialogAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_CLOSE_SYSDIALOG_ALARM), 0x00);
        intentFilter.addAction(ACTION_CLOSE_SYSDIALOG_ALARM);

        // The stable connection action has no PendingIntent. It is only received as a broadcast.
        intentFilter.addAction(ACTION_STABLE_CONNECTION);

        // The compliance alarm and its retry use separate actions, so cancelling one leaves the
        // other untouched.
        mComplianceAlarm = PendingIntent.getBroadcast(this, 0, new Intent("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE"), 0x00);
        intentFilter.addAction("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE");
        mComplianceRetryAlarm = PendingIntent.getBroadcast(this, 0, new Intent("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE.retry"), 0x00);
        intentFilter.addAction("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE.retry");

        // Senders of the global broadcasts must hold the register permission. Without it, a
        // sender's broadcast never reaches alarmReceiver.
        registerReceiver(alarmReceiver, intentFilter, "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER", null);

        // the local receiver listens to all of the above plus the local-only actions
        intentFilter = new IntentFilter(intentFilter);
        intentFilter.addAction("com.samsung.retailcloud.content.sync.COMPLETED");
        intentFilter.addAction("com.samsung.sta.mi.rm.FACE_DETECTED");
        intentFilter.addAction("com.samsung.sta.mi.rm.FACE_NOT_DETECTED");
        intentFilter.addAction("com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE");
        intentFilter.addAction(ACTION_EVENT_ALARM);

        // The local registration includes every global action plus the sync-completed, face
        // detection, dex mode and event actions, which are not accepted from global broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmReceiver, intentFilter);

        final IntentFilter screenReceiverFilter = new IntentFilter();

        screenReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off are system broadcasts and need no sender permission.
        registerReceiver(screenReceiver, screenReceiverFilter);

        final IntentFilter systemTimeChangeFilter = new IntentFilter();

        systemTimeChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        systemTimeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        systemTimeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Any date, time or time zone change reaches timeChangeReceiver.
        registerReceiver(timeChangeReceiver, systemTimeChangeFilter);

        IntentFilter vrIntentFilter = new IntentFilter();

        vrIntentFilter.addAction("com.samsung.intent.action.HMT_CONNECTED");
        vrIntentFilter.addAction("com.samsung.intent.action.HMT_DISCONNECTED");
        // The headset broadcasts are also accepted only from senders with the register permission.
        registerReceiver(mVRReciever, vrIntentFilter, "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER", null);

        IntentFilter stickyReceiverFilter = new IntentFilter();

        stickyReceiverFilter.addAction(ACTION_QUERY_PACKAGE_RESTART);
        stickyReceiverFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Because of the data scheme, only intents carrying a package: URI match this filter, for
        // both actions.
        stickyReceiverFilter.addDataScheme("package");
        registerReceiver(mStickyReciever, stickyReceiverFilter);
    }

    /**
     * Without a key, foreground mode is stopped, and either the deactivation starts with the event
     * listener enabled or the listener is disabled. With a key, the RTP client is created,
     * decryption started and the service made foreground if a notification is allowed, then the
     * event listener is enabled and, unless deactivating, the retail config is applied.
     */
    private void initializeRetailMode() {
        // Running this again after the key is cleared undoes the foreground state.
        if (!isActivated()) {
            stopForeground(true);

            if (RMSettings.isDeactivating(this)) {
                StaUtils.enableEventListener(this);
                deactivate();
            } else {
                StaUtils.disableEventListener(this);
            }

            return;
        }

        RTPServiceClient.getInstance(this);
        // onBoot=true goes through to cloud activation. The call returns at once if an extraction
        // is already running.
        startDecryption(true);

        // startForeground is called only when a notification was built. setNotificationIcon
        // returns null when the build or config hides notifications.
        Notification note = setNotificationIcon(null);

        if (note != null) {
            startForeground(NOTFICATION_ID, note);

        }

        StaUtils.enableEventListener(this);
        // a deactivation started above has reset the retail config; it is not applied again
        if (!RMSettings.isDeactivating(this)) {
            RetailModePolicyUtil.initializeRetailConfig(this);
        }
    }

    /**
     * Stores the current time as "pref_install_time" and starts a new analytics thread. mHandler
     * then points at the new thread's handler.
     */
    private void createAnalyticsThread() {
        Log.d(LOG_TAG, "createAnalyticsThread");

        FileUtils.putLongInPrefs(this, "pref_install_time", System.currentTimeMillis());
        mHandlerThread = new AnalyticsHandlerThread(LOG_TAG, this);
        mHandlerThread.start();

        mHandler = mHandlerThread.getHandler();
    }

    /**
     * Starts the home launcher with an ACTION_MAIN and CATEGORY_LAUNCHER intent as a new task,
     * since it is started from a service.
     */
    private void startLauncher() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * When no event is running, or in dex mode, any event is stopped and the demo app is started:
     * face detection is reset, force stop protection applied and the start result returned. With
     * no demo package it returns false. While an event is running, the demo app is stopped and the
     * event started, and true is returned.
     */
    private boolean startDemoApplication(boolean bypassForceStop) {
        String demoPkg = null;
        RetailEventManager eventMgr = RetailEventManager.getInstance(this);

        if (!eventMgr.isEventActive() || AppSettings.getInstance().dexMode()) {
            Log.d(LOG_TAG, "Event mode is not active - start demo app");
            eventMgr.stopEvent();
            demoPkg = StaUtils.getRetailDemoPackageName(this);

            if (demoPkg == null || demoPkg.isEmpty()) {
                return false;
            }

            startFaceDetection(false);
            setApplicationForceStopDisable(true, demoPkg);

            return startDemoApplication(demoPkg, bypassForceStop);
        } else {
            Log.d(LOG_TAG, "Event mode is active - disable demo app");

            stopDemoApplicationImpl();
            eventMgr.startEvent();
            return true;
        }
    }

    /**
     * Passes the start to StaUtils and returns its result. bypassForceStop is passed on unchanged.
     */
    private boolean startDemoApplication(String demoPkg, boolean bypassForceStop) {
        return StaUtils.startDemoApplication(this, demoPkg, bypassForceStop);
    }

    /**
     * Does nothing without a demo package. Otherwise it sends the face-detected intent without a
     * toast and stops monitoring before stopping the app.
     */
    private void stopDemoApplicationImpl() {
        String demoPkg = StaUtils.getRetailDemoPackageName(this);

        if (demoPkg == null || demoPkg.isEmpty()) {
            return;
        }

        stopFaceDetection(false);
        StaUtils.stopDemoApplication(this, demoPkg);
    }

    /**
     * Any running event is stopped first, so nothing takes over the screen when the demo app
     * stops.
     */
    private void stopDemoApplication() {
        RetailEventManager.getInstance(this).stopEvent();
        stopDemoApplicationImpl();
    }

    /**
     * Watches the demo package, the system UI and the wildcard "*", so onTopPackageChanged
     * receives all the package changes it compares.
     */
    private void startTopPackageObserving() {
        activityObserver.startTopPackageObserving(StaUtils.getRetailDemoPackageName(this));
        activityObserver.startTopPackageObserving("com.android.systemui");
        activityObserver.startTopPackageObserving("*");
    }

    /**
     * Nothing is sent while VR is connected or without a demo package. The broadcast targets only
     * the demo package, and a non-null reason is also shown as a long toast.
     */
    private void sendFaceDetectionIntent(String action, String reason) {
        if (mVRConnected) {
            return;
        }

        String demoPkg = StaUtils.getRetailDemoPackageName(this);

        if (demoPkg != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(demoPkg);
            sendBroadcast(intent);
            Log.d(LOG_TAG, action);

            if (reason != null) {
                Log.showLongToast(reason);
            }
        }
    }

    /**
     * Records the first start time of the demo app once. It then works out which package is
     * watched: the screen repair app at night, the event player while an event runs, otherwise the
     * demo app. That package leaving the top starts a session and its return ends it. Moving into
     * or out of the demo package group turns the demo loop restrictions on or off.
     */
    @Override
    public void onTopPackageChanged(String packageName, boolean isTopApp) {
        Log.d(LOG_TAG, packageName + " isTop: " + isTopApp);
        Log.d(LOG_TAG, "lastTopPackageName: " + lastTopPackageName);

        // VR ignores every package change, so lastTopPackageName is not updated while VR is
        // connected.
        if (mVRConnected) {
            Log.d(LOG_TAG, "VR is connected - ignore package change events");
            return;
        }


        RMSettings rmSettings = RMSettings.getInstance(this);

        // The first start time is written only once: the later of now and the stored build install
        // time, so it is never earlier than the build install time.
        if (!rmSettings.hasSetting("ss-first-starttime")) {
            if (isTopApp) {
                String demoPkg = ConfigSettings.instance(this).getRetailDemoPackageName();

                if (demoPkg != null && demoPkg.equals(packageName)) {
                    long currentTime = System.currentTimeMillis();
                    long installTime = rmSettings.getSettingAsLong("install-build-datetime", currentTime);
                    rmSettings.setSetting("ss-first-starttime", (currentTime >= installTime ? currentTime : installTime));
                }
            }
        }

        // The watched package: the config's demo app by day, the event player during an event, and
        // the screen repair app in night mode.
        String demoPkg = StaUtils.getRetailDemoPackageName(this);
        boolean inNightMode = ConfigSettings.instance(this).inNightMode();

        if (!inNightMode) {
            RetailEventManager eventMgr = RetailEventManager.getInstance(this);

            if (eventMgr.isEventActive())
            {
                demoPkg = "com.samsung.sea.events.player";
            }
        } else {
            demoPkg = "com.samsung.sea.screenburn.repair";
        }

        if ((demoPkg == null) || (demoPkg.length() == 0)) {
            return;
        }

        // isTopApp=false starts a session, because the watched package has left the front.
        // isTopApp=true ends it. Input observing is set or reset to match.
        if (packageName.equals(demoPkg)) {
            startUserSession(!isTopApp, REASON_ACTIVITY_CHANGED);

            if (!isTopApp) {
                mInputService.setObserving(false);
            } else {
                mInputService.resetObserving();
            }
        }

        // The group is the watched package, the packages sharing its UID, the system UI and
        // "android", so opening notifications or system dialogs does not count as leaving the
        // demo.
        Set<String> pkgs = StaUtils.getPackagesSharingUid(this, demoPkg);

        pkgs.add(demoPkg);
        pkgs.add("com.android.systemui");
        pkgs.add("android");

        boolean contains = pkgs.contains(packageName);
        boolean containsLastTop = pkgs.contains(lastTopPackageName);

        // Only moves into the front change the restrictions. Example: with the demo app as last
        // top package and a non-group app arriving, disallowFeatures(false) lifts the
        // restrictions. When the demo app comes back they are applied again.
        if (isTopApp) {
            if (containsLastTop && !contains) {
                disallowFeatures(false);
            }

            if (!containsLastTop && contains) {
                disallowFeatures(true);
            }

            lastTopPackageName = packageName;
        }
    }

    /**
     * The notification timer builds the notification on a new thread, off the timer's callback
     * thread.
     */
    @Override
    public void onTimerExpiry(int timerId) {
        switch (timerId) {
            case TIMER_ID_NOTIFICATION:
                new Thread() {
                    @Override
                    public void run() {
                        setNotificationIcon(null);
                    }

                }.start();
                break;
        }

    }

    /**
     * Timer used to build the notification with a delay. Only TIMER_ID_NOTIFICATION is handled in
     * onTimerExpiry.
     */
    private TimerTaskHelper mNotiTimer = new TimerTaskHelper(TIMER_ID_NOTIFICATION);

    /**
     * Each status change schedules a rebuild 1000 ms later through mNotiTimer.
     */
    private void setNotificationIcon() {
        mNotiTimer.schedule(this, 1000L);
    }

    /**
     * When activated, the installed experience is checked on a background thread and the result
     * logged. Dependency APKs from the assets are installed on another thread in every case.
     */
    private void initialize() {
        if (isActivated()) {
            new Thread() {
                @Override
                public void run() {
                    ExperienceValidator validator = new ExperienceValidator(StaService.this);
                    if (validator.canValidate()) {
                        boolean res;

                        if (!validator.validate()) {
                            res = false;
                        } else {
                            res = true;
                        }

                        int resId = (res) ? R.string.exp_demo_ready : R.string.exp_demo_not_ready;
                        Log.i(LOG_TAG, getString(resId));
                    }
                }
            }.start();
        }

        new Thread() {
            @Override
            public void run() {
                StaService.this.installDependency();
            }
        }.start();
    }

    /**
     * Copies each APK in the assets "apks" folder to DEFAULT_ASSETS_PATH and installs it. One
     * APK's failure is logged and the rest continue. EdmPolicyUtils.reinit runs in finally, even
     * when listing the assets fails.
     */
    private void installDependency() {
        AssetManager assetmanager = getAssets();

        try {
            String[] items = assetmanager.list(APK_ASSETS_FOLDER);

            if (items != null) {

                String outExternalPath = StaPath.DEFAULT_ASSETS_PATH;

                // The output folder is created and then passed to FileUtils.delete before the
                // assets are copied.
                FileUtils.makeDirectory(outExternalPath);
                FileUtils.delete(outExternalPath, true);

                InputStream isRedway;
                for (String item : items) {
                    String outFilePath = outExternalPath + File.separator + item;

                    isRedway = null;

                    try {
                        isRedway = assetmanager.open(APK_ASSETS_FOLDER + File.separator + item);
                        FileUtils.writeToFile(outFilePath, isRedway);
                        // Each APK is installed right after it is written. Its stream is closed in
                        // the inner finally whether or not the install succeeds.
                        EdmPolicyUtils.installApk(this, outFilePath, 0);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Exception: " + e);
                    } finally {
                        if (isRedway != null) isRedway.close();
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            EdmPolicyUtils.reinit(this, true);
        }
    }

    /**
     * RESUME arms the demo reset timer and turns power save on. FINISH cancels the reset and turns
     * power save off. Other states are ignored.
     */
    @Override
    public void onActivityChanged(com.samsung.sta.mi.analytics.ActivityObserver.ActivityState newState,
                                  ComponentName componentName) {
        switch (newState) {
            case RESUME:
                setDemoResetTimer();
                Log.d(LOG_TAG, "setPowerSaveMode : true");
                if (mPowerOptimizer == null) {
                    Log.e(LOG_TAG, "Power optimizer not initalized");
                } else {
                    mPowerOptimizer.setPowerSaveMode(true);
                }
                break;
            case FINISH:
                cancelDemoResetTimer();
                Log.d(LOG_TAG, "setPowerSaveMode : false");
                if (mPowerOptimizer == null) {
                    Log.e(LOG_TAG, "Power optimizer not initalized");
                } else {
                    mPowerOptimizer.setPowerSaveMode(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Every account change takes a new snapshot of the device accounts and applies the removal
     * protection to accounts that match the patterns again.
     */
    private class AccountListener implements OnAccountsUpdateListener {

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            initStoreAccounts();
            applyStoreAccountPolicy();
        }
    }

    /**
     * Pairs an account type with a name. As a pattern, the name is a regex matched in full by
     * applyStoreAccountPolicy.
     */
    private class StoreAccount {
        String accountType;
        String accountStr;

        public StoreAccount(String domain, String account) {
            this.accountType = domain;
            this.accountStr = account;
        }
    }

}
