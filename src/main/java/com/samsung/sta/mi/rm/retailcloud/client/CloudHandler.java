/*
 * Drives content synchronization with a remote content server as a state machine. Each transition
 * goes through gotoNextState into onStateChange, which issues a request through the shared
 * ContentManager, arms the single polling alarm, or checks installed content; the manager's
 * IRCMResponse callbacks then pick the next state. The one instance holds the current experience,
 * retry counters and timestamps, and these are touched by the alarm receiver, push notification
 * callbacks, AsyncTasks and worker threads. Nothing syncs until activate supplies the key store
 * password and region and channel settings exist; settings observers re-run parts of the setup
 * when their keys change.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.rcc.internal.JsonConverter;
import com.samsung.rcc.rcm.IRCMResponse;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rcc.utils.ObjectHelper;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqContentList;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.ReqVersionInfo;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.IProgressMessenger;
import com.samsung.sta.mi.ProgressInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.cms.compliance.ComplianceIntentService;
import com.samsung.sta.mi.config.IConfigSettings;
import com.samsung.sta.mi.helper.BroadcastHelper;
import com.samsung.sta.mi.model.RCSScript;
import com.samsung.sta.mi.notify.INotifyCallback;
import com.samsung.sta.mi.notify.NotifyServiceClient;
import com.samsung.sta.mi.retailagent.rcs.library.R;
import com.samsung.sta.mi.rm.rcc.CertificateLoader;
import com.samsung.sta.mi.rm.rcc.RCTaskCreator;
import com.samsung.sta.mi.rm.rcc.SimpleLog;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailContentInstaller;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.rm.utils.CloudUtils;
import com.samsung.sta.mi.storage.IRMSettingsObserver;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.connection.ConnectionReporter;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.storage.content.ContentInfoStore;
import com.samsung.sta.mi.utils.CryptoUtils;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives the poll alarm (registered in initAlarms) and the ContentManager responses (registered
 * in initContentManager), so timer ticks and server answers both enter the state machine through
 * this one object.
 */
public class CloudHandler extends BroadcastReceiver implements IRCMResponse {
	
	private static final String SENDER_ID = "YOUR_SENDER_ID"; 
	private static final String SERVER_API_KEY = "YOUR_SERVER_API_KEY";
	/**
	 * Used by CryptoUtils both to decrypt in readScript and to encrypt in updateScript. A script
	 * file written with one value cannot be read with another, and readScript then yields null.
	 */
	private static final String RCS_KEY = "YOUR_RCS_KEY"; 
	
	private static final String AUTO_SCRIPT_JSON = "Script.ejson";
    /**
     * Read by contentRefreshed; like the other files below, it lives under Constants.OUTPUT_DIR,
     * which initParams creates.
     */
    private static final String CONTENT_CONFIG_FILE = Constants.OUTPUT_DIR + File.separator + "ContentConfig.json"; 
    private static final String AUTO_SCRIPT_FILE = Constants.OUTPUT_DIR + File.separator + AUTO_SCRIPT_JSON;
    
    /**
     * Optional downloaded trust store. initCertificate prefers it over the bundled resource, and
     * contentRefreshed deletes it when no content config exists.
     */
    private static final String TRUST_STORE_FILE = Constants.OUTPUT_DIR + File.separator + "rcs.bks"; 
    /**
     * Set once by getInstance; the static cancel does nothing while it is still null.
     */
    private static CloudHandler gObj = null;
    
	/**
	 * Not final: initPollingInterval overwrites it from the seconds-based setting times 1000, so
	 * this initializer only lasts until the constructor runs.
	 */
	private long POLLING_INTERVAL = 55 * 60 * 1000; // 55 minutes
	/**
	 * Overwritten by initStaggeredInterval; only the randomized mStaggeredInterval derived from it
	 * is used for timers.
	 */
	private long STAGGERED_POLLING_INTERVAL = 35 * 60 * 1000; // 35 minutes
    /**
     * Base for mShortInterval, the delay used after notifications and failed requests.
     */
    private final long GCM_DELAY_INTERVAL = 5 * 60 * 1000; //5 minutes	
    
	/**
	 * sendCompliance skips a report if the previous one was less than this long ago.
	 */
	private long CMS_COMPLIANCE_INTERVAL = 8 * 3600 * 1000; // 8 Hours
	
	/**
	 * If the last content list answer is older than this, POST_REFRESH_RETAIL_CONTENT stops
	 * retrying the sync and falls through to its default next state.
	 */
	private long CONTENT_URL_VALIDTITY = 60 * 60 * 1000; // 1 Hour
	/**
	 * Retry limits in the AFTER_DELAY states are counted against this: up to 3 short waits, up to
	 * 6 longer waits, then a full polling interval.
	 */
	private final int MAX_RETRY = 3;
	private final int SYNC_MAX_RETRY = 5;
	
	private ContentManager mManager;
    private RetailEventManager mEventManager;
    
	private String mRegionCode = null;
	private String mChannelName = null;
	private String mCertPassword = null;
	
	private RetailContentInstaller mInstaller;
	private boolean mDialogShown;
	
	/**
	 * 200 means the last content list request had no error. onContentListResponse stores other
	 * codes here, and the SYNC_RETAIL_CONTENT task reads and resets it.
	 */
	private int mCLErrorCode = 200;
	
	/**
	 * The same action string feeds the PendingIntent and the IntentFilter, so the alarm reaches
	 * only this receiver's filter.
	 */
	private final String ACTION_POLL_ALARM = CloudHandler.class.getName() + ".ACTION_POLL_ALARM";

	private RCTaskCreator mTaskCreator;
	private AlarmManager mAlarmMgr;
	private PendingIntent mPollTimer;
	private final Context mContext;
	
	// Flag for switching experience, or re-validate missing experience
	private boolean mSwitchExperience;
	
	private final ConnectionReporter mConnReporter;
	// Observers
	private CloudHandlerObserver mObserver;
	/**
	 * Told about refreshed content and about a device the server does not support; may be null, in
	 * which case those reports are skipped.
	 */
	private CloudStatusHandler mStatusHandler;
	
	private int mVersionCode;
	/**
	 * Current experience. Null means none is installed or chosen, and many states then do nothing,
	 * with no request and no timer.
	 */
	private ExperienceInfo eInfo;
	
	// Content items of the current experience
	protected ContentInfo[] items_list;
	
	/**
	 * Starts at INITIAL. deactivate, wipe, onContentSyncCompletion and the retry branch in
	 * onStateChange assign it directly, bypassing onStateChange.
	 */
	private RetailHandlerState mStateMachine = RetailHandlerState.INITIAL;
	
	/**
	 * Cleared by deactivate; while false, handleConnectionChange moves to IDLE even when
	 * connected.
	 */
	private boolean mIsActivated;
	private RCSScript mScript = null;
	
	/**
	 * Set by the content observer when the script file is installed; the SYNC_RETAIL_CONTENT task
	 * uses it to choose CHECK_NEW_APK_SCRIPTED over SCHEDULE_POLLING, then clears it.
	 */
	private boolean mScriptUpdated = false;
	
	/**
	 * Lock for installer work, so installs and uninstalls started from the refresh tasks, download
	 * threads and uninstall threads do not overlap.
	 */
	private final Object mSyncObj = new Object();
	
	/**
	 * True until the first refreshExperience task finishes. While true, isInstalled with
	 * validation also checks the downloaded file itself.
	 */
	private boolean mForceRefresh = true;
	
	/**
	 * Stays -1 until the first CHECK_NEW_APK, and getLastSyncTime subtracts it without checking.
	 */
	private long mLastSyncTime = -1L;
	private long mLastNotificationTime = -1L;
	private String mLastError = null;
	/**
	 * -1 means no report since process start, so the first sendCompliance call always sends.
	 */
	private long mLastComplianceTime = -1L;
	/**
	 * Keeps getGCMRegistrationId from registering twice. It is cleared on unregistration, on
	 * service disconnect, and when the notify service package changes.
	 */
	private boolean mRegisterRequested;
	/**
	 * Counts failed retries; SCHEDULE_POLLING and IDLE reset it to 0.
	 */
	private int mRetryCnt;
	private long mStaggeredInterval;
	/**
	 * Delay before the first poll after boot, armed by DELAY_START.
	 */
	private long mBootStaggeredInterval;
	private final long mShortInterval;
	/**
	 * A notification that arrives outside SCHEDULE_POLLING is held here until SCHEDULE_POLLING is
	 * reached, and is consumed there.
	 */
	private boolean mNotificationReceived;
	/**
	 * Elapsed-realtime stamp of the last content list completion. GET_PARTNER_EXPERIENCES resets
	 * it to 0, so an hour of uptime later it counts as expired.
	 */
	private long mElapsedCLResp;
	/**
	 * Number of direct sync retries taken in POST_REFRESH_RETAIL_CONTENT since the last content
	 * list completion.
	 */
	private int mCSCounter;
	
    /**
     * Reacts to a changed setting by re-running only the setup step that depends on that key;
     * region and channel changes are left to configure.
     */
    private IRMSettingsObserver<String> mSettingsObserver = new IRMSettingsObserver<String>() {
		@Override
		public void onSettingsUpdated(String key, String val, boolean updated) {
			// Either server key re-runs the whole initContentManager, including environment
			// variables and certificates.
			if (key.equals("content_server_ip_port") || key.equals("config_content_server_ip_port")) {
				initContentManager();
			} else if (key.equals("content_sync_polling_interval")) {
				initPollingInterval();
			} else if (key.equals("content_sync_staggered_interval")) {
				initStaggeredInterval();
			} else if (key.equals("region") || key.equals("channel")) {
				// no action
			} else if (key.equals("storeId")) {
				ContentManager.setStoreId(RMSettings.getInstance(mContext).getSetting("storeId"));
			} else if (key.equals("language_code")) {
				ContentManager.setLocale(RMSettings.getInstance(mContext).getSetting("language_code"));
			}			
		}
    };
    
    /**
     * When the notify service package is installed or updated, the old registration may be gone.
     * The guard is cleared so the next call registers again.
     */
    private IRMSettingsObserver<ApkInfo> mApkObserver = new IRMSettingsObserver<ApkInfo>() {
		@Override
		public void onSettingsUpdated(String key, ApkInfo val, boolean updated) {
			if (val == null || val.pkgName == null) {
				return;
			}
			if (val.pkgName.equals("com.samsung.sta.mi.rm.service.notify")) {
				synchronized (CloudHandler.this) {
					mRegisterRequested = false;
				}
				getGCMRegistrationId();
			}
		}
    };

	/**
	 * Flags a script update when the installed content's destination ends with the script file
	 * name.
	 */
	private final IRMSettingsObserver<com.samsung.sta.mi.storage.content.ContentInfo> mContentObs = new IRMSettingsObserver<com.samsung.sta.mi.storage.content.ContentInfo>() {
		@Override
		public void onSettingsUpdated(String key, com.samsung.sta.mi.storage.content.ContentInfo val, boolean updated) {
			if (val == null || val.destinationPath == null) {
				return;
			}
			if (val.destinationPath.endsWith(AUTO_SCRIPT_JSON)) {
				Log.i("RetailCloud", "CMS Script file installed/updated");
				mScriptUpdated = true;
			}
		};
	};
	
	private NotifyServiceClient mNotifyClient;
	/**
	 * Registration can only be requested once the notify service is bound, so a connect retries it
	 * and a disconnect clears the guard.
	 */
	private NotifyServiceClient.INotifyServiceListener mServiceListener = new NotifyServiceClient.INotifyServiceListener() {
		@Override
		public void onNotifyServiceConnected() {
			getGCMRegistrationId();
		}
		@Override
		public void onNotifyServiceDisconnected() {
			synchronized (CloudHandler.this) {
				mRegisterRequested = false;				
			}
		}
	};
	
	private INotifyCallback.Stub mNotifyCallback = new INotifyCallback.Stub() {
		@Override
		public void onRegistration(boolean isNew, String senderId, String regId) {
			Log.i("RetailCloud", "onRegistration: senderId: " + senderId + ", success: " + isNew + ", registrationId: " + regId);
			// Passes the registration id to ContentManager together with the server key.
			ContentManager.setRegistrationId(regId, SERVER_API_KEY);
		}
		
		@Override
		public void onUnRegistration(boolean success, String senderId, String registrationId) {
			Log.i("RetailCloud", "onRegistration: senderId: " + senderId + ", success: " + success + ", registrationId: " + registrationId);
			ContentManager.setRegistrationId(null, null);			
			synchronized (CloudHandler.this) {
				mRegisterRequested = false;
			}
		}
		
		@Override
		public void onNotification(List<String> experienceIds) {
			// Notifications are ignored entirely while no experience is set.
			if (eInfo != null) {
				mLastNotificationTime = SystemClock.elapsedRealtime();
				if (experienceIds != null) {
					// A notification naming other experiences only is logged but sets no flag; a
					// null list applies to the current experience.
					for (String ind : experienceIds) {
						Log.i("RetailCloud", "Notification received for experience: " + ind);
						if (eInfo.id.equals(ind)) {
							synchronized (CloudHandler.this) {								
								mNotificationReceived = true;
							}
						}
					}
				} else {
					synchronized (CloudHandler.this) {
						mNotificationReceived = true;						
					}
				}
				synchronized (CloudHandler.this) {
					// A notification acts at once only while waiting in SCHEDULE_POLLING. In any
					// other state the flag stays set and the SCHEDULE_POLLING case picks it up
					// when that state is reached.
					if (mNotificationReceived && (mStateMachine == RetailHandlerState.SCHEDULE_POLLING)) {
						mNotificationReceived = false;
						gotoNextState(RetailHandlerState.NOTIFICATION_HANDLER);
					}
				}
			} else {
				Log.e("RetailCloud", "Notification received even though no experience is registered");
			}
		}
	};
	
	
	/**
	 * Order matters here. Intervals come first for the log line, initAlarms creates mPollTimer
	 * before any transition can arm it, and initParams creates mManager before the init thread
	 * reads installed experiences from it.
	 */
	private CloudHandler(Context context) {
		mContext = context;
		mConnReporter = ConnectionReporter.getInstance(mContext);
		initPollingInterval();
		initStaggeredInterval();
		mStaggeredInterval = StaUtils.getStaggeredInterval(mContext, STAGGERED_POLLING_INTERVAL);
		mShortInterval = StaUtils.getStaggeredInterval(mContext, GCM_DELAY_INTERVAL);
		
		if (!AppSettings.buildConfig().POWEROFF_ENABLED) {
			// Without power-off support, the first poll after boot is a fixed 60 seconds.
			// Otherwise the base is passed in seconds (57 * 60 = 3420) and the staggered result is
			// converted to milliseconds, unlike the other calls, which pass milliseconds.
			mBootStaggeredInterval = 60 * 1000l;
		} else {
			mBootStaggeredInterval = StaUtils.getStaggeredInterval(mContext, 57 * 60L) * 1000l;
		}
		Log.i("RetailCloud", 
				String.format("Staggered polling interval - [staggered: %d, Boot: %d, short: %d] (In Seconds)", 
				mStaggeredInterval / 1000, mBootStaggeredInterval / 1000, mShortInterval / 1000));
		mInstaller = RetailContentInstaller.getInstance(mContext);
		mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);		
		initAlarms();
		try {
			String packageName = mContext.getPackageName();
			// mVersionCode stays 0 if the package lookup fails, so any server version compares as
			// newer.
			mVersionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RMSettings.getInstance(mContext).registerObserver(mSettingsObserver);
		ApkInfoStore.getInstance(mContext).registerObserver(mApkObserver);
		ContentInfoStore.getInstance(mContext).registerObserver(mContentObs);
		mNotifyClient = NotifyServiceClient.getInstance(mContext);
		mNotifyClient.setListener(CloudHandler.class.getSimpleName(), mServiceListener);
		getGCMRegistrationId();
		ContentManager.setDeviceId(DeviceUtils.getDeviceID(mContext));
		initParams();
		// init reads stored experiences and builds the content list, so it runs off the calling
		// thread; exceptions are only logged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					init();
				} catch (Exception e) {
					Log.e("RetailCloud", "Exception: " + e);
				}
			}
		}).start();
	}
	
	/**
	 * Prints the error and, if the server wrote an error body to outputFile, logs that body too.
	 */
	private void LogError(int reason, Object requestObj, File outputFile) {
		printError(reason, requestObj);
		if (outputFile != null) {
			Log.e("RetailCloud", "ERROR MSG: " + FileUtils.readFromFile(outputFile.getAbsolutePath()));
		}
	}
	

	/**
	 * Closes the progress dialog of every request type that onPreExecute can open, then stops the
	 * manager's current request.
	 */
	private void abort() {
		closeProgressDialog(1005);
		closeProgressDialog(1001);
		closeProgressDialog(1006);
		closeProgressDialog(1007);
		closeProgressDialog(1008);
		closeProgressDialog(1010);
		closeProgressDialog(1009);
		mManager.abort();
	}
	
	
	/**
	 * Only cancels the pending poll alarm. It never creates the instance.
	 */
	public static synchronized void cancel(Context context) {
		if (gObj != null) {
		    gObj.cancel();	
		}
	}
	
	/**
	 * Does nothing until both region and channel are set, and skips unchanged values unless
	 * forced. It pushes region, channel, sub-channel, store id and locale into ContentManager
	 * before onActivation starts the state machine.
	 */
	private void configure(boolean delayStart, boolean forceConfigure, boolean installContent) {
		RMSettings settings = RMSettings.getInstance(mContext);
		String region = settings.getRegionCode();
		String channel = settings.getChannelCode();
		if (channel == null || region == null) {
			return;
		}
		if (!forceConfigure && region.equals(mRegionCode) && channel.equals(mChannelName)) {
			return;
		}
		mRegionCode = region;
		mChannelName = channel;
		ContentManager.setChannelName(mRegionCode, mChannelName);
		ContentManager.setSubChannelName(settings.getSubChannelCode());
		ContentManager.setStoreId(settings.getSetting("storeId"));
		ContentManager.setLocale(settings.getSetting("language_code"));
		onActivation(delayStart, installContent);
	}
	
	/**
	 * A failed mkdirs is only logged; later file writes under the path then fail on their own.
	 */
	private static synchronized void createFolder(String path) {
		File output = new File(path);
		if (!output.exists()) {
			if (!output.mkdirs()) {
				Log.e("RetailCloud", "Failed to create " + path);
			}
		} else {
			Log.d("RetailCloud", Constants.OUTPUT_DIR + " already created");
		}
	}


	/**
	 * Returns false only after ordering a power-off. The script is reloaded from its file on every
	 * call, and its powerOffDevice flag decides whether to act. powerOffAlways must match the
	 * caller: SCHEDULE_POLLING passes true and acts only on permanent requests, while the refresh
	 * paths pass false and act on one-time requests. A one-time request is reset and saved first,
	 * so it does not repeat.
	 */
	private boolean executeScript(boolean powerOff) {
		mScript = readScript();
		if (!powerOffFromScript()) {
			return true;
		}
		boolean pStatus = mScript.powerOffAlways();
		if (powerOff == pStatus) {
			if (!pStatus) {
				mScript = mScript.resetPowerOff();
				updateScript(mScript);
			}
			EdmPolicyUtils.powerOffDevice(mContext);
			return false;
		}
		return true;
	}


	/**
	 * Unless the current experience is deprecated, deprecated entries are dropped, and the current
	 * one is always kept. The array is replaced inside the given object, which is also returned.
	 */
	private RespExperiences filterDeprecated(RespExperiences exps) {
		if (exps == null || exps.experiencesList == null || exps.experiencesList.length == 0) {
			return exps;
		}
		List<ExperienceInfo> expInfoList = new ArrayList<ExperienceInfo>();
		String expId = "DUMMY";
		if (eInfo != null) {
			expId = eInfo.id;
		}
		for (ExperienceInfo exp : exps.experiencesList) {
			if (expId.equals(exp.id) || !exp.deprecated) {
				expInfoList.add(exp);
			}
		}
		exps.experiencesList = expInfoList.toArray(new ExperienceInfo[expInfoList.size()]);
		return exps;
	}
	
	
	/**
	 * An explicit destination folder wins. Otherwise child content of a partner experience goes
	 * under the default install path in a folder named by appId, or "default" when appId is null,
	 * and top-level content resolves the retailmedia variable. Each branch here ends the path with
	 * a separator, so callers can append a relative file name.
	 */
	private String getDefaultInstallPath(RetailContentInfo content) {
        if (content.destinationFolder != null) {
            String dstPath = mManager.parseDestinationPath(content.destinationFolder, content.appId);
            if (dstPath != null) {
                if (!dstPath.endsWith(File.separator)) {
                    dstPath = dstPath + File.separator;
                }
                return dstPath;
            }
        }
        if (content.parentId != null) {
            if (content.appId == null) {
                return StaPath.DEFAULT_INSTALL_PATH + File.separator + "default" + File.separator;
            } else {
                return StaPath.DEFAULT_INSTALL_PATH + File.separator + content.appId + File.separator;
            }
        }
        return mManager.parseDestinationPath("{$retailmedia}", content.appId) + File.separator;
	}
	
	/**
	 * Codes without a case, such as 200 or 1001, map to the generic unknown-error string.
	 */
	private String getErrorString(int errorCode) {
		int errMsg = R.string.error_unknown;
		switch (errorCode) {
		case 1003:
			errMsg = R.string.error_connection_timeout;
			break;
		case 1005:
			errMsg = R.string.error_handshake_failed;			
			break;
		case 1002:
			errMsg = R.string.error_no_response;
			break;
		case 1006:
			errMsg = R.string.error_protocol_error;
			break;
		case 1004:
			errMsg = R.string.error_connection_failed;
			break;
		case 1007:
			errMsg = R.string.error_client_auth_failed;
			break;
		case 1008:
			errMsg = R.string.error_unknown_host;
			break;
		case 1009:
			errMsg = R.string.error_bind_failed;
			break;
		case 1011:
			errMsg = R.string.error_port_unreachable;
			break;
		case 1010:
			errMsg = R.string.error_no_route_to_host;
			break;
		}
		return mContext.getResources().getString(errMsg);
	}


	/**
	 * After reading the id, the script is written back to its encrypted file.
	 */
	private String getExperienceIdToSwitch() {
		if (mScript == null) {
			return null;
		}
		String expId = mScript.getExperienceIdToSwitch();
		updateScript(mScript);
		return expId;
	}
	
	/**
	 * Synchronized with the guard, so concurrent callers cannot register twice. Nothing is tried
	 * while offline. A false result from register leaves the guard clear, so the next call
	 * retries.
	 */
	private synchronized void getGCMRegistrationId() {
		if (mRegisterRequested) {
			return;
		}
		if (DeviceUtils.isConnected(mContext)) {
			mRegisterRequested = mNotifyClient.register(SENDER_ID, mNotifyCallback);
		}
	}


	/**
	 * Prefers the first installed experience and falls back to the first downloaded one; null when
	 * the manager has neither.
	 */
	private synchronized ExperienceInfo getInstalledExperience() {
		ExperienceInfo eInfo = null;
		ExperienceInfo[] exps = mManager.getInstalledExperiences();
		if (exps != null && exps.length > 0) {
			eInfo = exps[0];
		} else {
			exps = mManager.getDownloadedExperiences();
			if (exps != null && exps.length > 0) {
				eInfo = exps[0];
			}
		}
		return eInfo;
	}
	
    /**
     * Keeps the application context rather than the caller's, because the instance lives for the
     * whole process.
     */
    public static synchronized CloudHandler getInstance(Context context) {
    	if (gObj == null) {
    		gObj = new CloudHandler(context.getApplicationContext());
    	}
    	return gObj;
    }
	
	private RespVersionInfo getVersionInfoFromScript() {
		if (mScript == null) {
			return null;
		}
		return mScript.getVersionInfo();
	}

	
	
	private RetailHandlerState gotoNextState() {
		return gotoNextState(mStateMachine.next());
	}
	
	private void gotoPreviousState() {
		RetailHandlerState oldState = mStateMachine;
		mStateMachine = mStateMachine.previous();
		RetailHandlerState newState = mStateMachine;
	}	
	
	/**
	 * Codes 500 and 1002 wait one staggered interval in SCHEDULE_SHORT_POLLING and retry. Any
	 * other error follows the current state's normal next state.
	 */
	private RetailHandlerState gotoNextState(int error) {
		if (error == 500 || error == 1002) {
			return gotoNextState(RetailHandlerState.SCHEDULE_SHORT_POLLING);
		} else {
			return gotoNextState();
		}
	}
	
	/**
	 * Same split as above, but non-retryable errors go to errState instead of the normal next
	 * state.
	 */
	private RetailHandlerState gotoNextState(int error, RetailHandlerState errState) {
		if (error == 500 || error == 1002) {
			return gotoNextState(RetailHandlerState.SCHEDULE_SHORT_POLLING);
		} else {
			return gotoNextState(errState);
		}
	}
	
	/**
	 * Central transition point: onStateChange runs synchronously on the caller's thread, so one
	 * transition may chain into further transitions before this returns. Any exception from a
	 * state handler is logged and swallowed, leaving mStateMachine at the new state. A wipe holds
	 * UNINSTALL: the request it cancels reports back at once, and must not move the state.
	 */
	private RetailHandlerState gotoNextState(RetailHandlerState newState) {
		RetailHandlerState oldState = mStateMachine;
		// A null target leaves the state unchanged, and the current state is returned either way.
		if (newState != null && oldState != RetailHandlerState.UNINSTALL) {
			mStateMachine = newState;
			try {
				onStateChange(mStateMachine, oldState);
			} catch (Exception exp) {
				Log.e("RetailCloud", "Exception: " + exp);
			}
		}		
		return mStateMachine;
	}

	/**
	 * Both steps read eInfo, so they run under the instance lock to see one consistent experience.
	 */
	private synchronized void init() {
		eInfo = getInstalledExperience();
    	buildContentList();
	}
	
	/**
	 * Does nothing until activate supplies the password. The trust store comes from the downloaded
	 * file when it loads, else from the bundled resource; the client key store is always the
	 * bundled one.
	 */
	private synchronized void initCertificate() {
		if (mCertPassword == null) {
			return;
		}
		KeyStore trustStore = CertificateLoader.getTrustStore(mContext, TRUST_STORE_FILE, mCertPassword);
		if (trustStore == null) {
			trustStore = CertificateLoader.getKeyStoreFromResource(mContext, "BKS", R.raw.rcs, mCertPassword);	
		}
		Log.i("RetailCloud", "TrustStore: " + String.valueOf(trustStore));
		KeyStore keyStore = CertificateLoader.getKeyStoreFromResource(mContext, "BKS", R.raw.rcd, mCertPassword);
		mManager.setKeyStore(trustStore, keyStore, null);
	}

	/**
	 * Re-applies every manager setting, including this object as response handler. It can
	 * therefore be re-run after a server setting changes without losing callbacks.
	 */
	private synchronized void initContentManager() {
		mManager = ContentManager.getInstance();
		mManager.setTaskCreator(mTaskCreator);
		mManager.setAppVerInfo(mVersionCode);
		mManager.setResponseHandler(this);
		setEnvVariable();
		initCertificate();
		mEventManager = RetailEventManager.getInstance(mContext);
	}

	
	/**
	 * Output folders and the manager must exist before init reads experiences, so the constructor
	 * calls this before starting its init thread.
	 */
	private void initParams() {
		createFolder(Constants.OUTPUT_DIR);
		createFolder(StaPath.DEFAULT_INSTALL_PATH);
		com.samsung.rcc.logging.Log.setlogger(new SimpleLog());
		mTaskCreator = new RCTaskCreator();
		initContentManager();
	}


	/**
	 * The setting is in seconds. For example, 1800 gives a 1,800,000 ms polling interval; the
	 * default 3300 gives 55 minutes.
	 */
	private void initPollingInterval() {
		POLLING_INTERVAL = RMSettings.getInstance(mContext).getSettingAsInteger("content_sync_polling_interval", 55 * 60) * 1000;
	}
	
	/**
	 * Recomputes the randomized interval immediately, so the next timer uses the new base.
	 */
	private void initStaggeredInterval() {
		STAGGERED_POLLING_INTERVAL = RMSettings.getInstance(mContext).getSettingAsInteger("content_sync_staggered_interval", 35 * 60) * 1000;
		mStaggeredInterval = StaUtils.getStaggeredInterval(mContext, STAGGERED_POLLING_INTERVAL);
	}

	/**
	 * Only an APK whose package name equals this app's own is installed; any other downloaded APK
	 * is ignored.
	 */
	private void installApk(File apkFile) {
		if (apkFile == null) {
			return;
		}
		String pkgName = EdmPolicyUtils.getPackageName(mContext, apkFile.getAbsolutePath());
		String myPkgName = mContext.getPackageName();
		if (myPkgName.equals(pkgName)) {
			EdmPolicyUtils.installApk(mContext, apkFile.getAbsolutePath(), 0);
		}
	}
	
	/**
	 * Returns false when the file is missing or the installer throws. It opens the 1011 progress
	 * dialog but leaves closing it to the caller. The destination path is resolved before
	 * installing, under mSyncObj.
	 */
	private boolean installContent(final RetailContentInfo content, File destFile) {
		boolean ret = true;
		showProgressDialog(1011, R.string.installing_content, content.contentName);
		if (destFile == null || !destFile.exists()) {
			ret = false;
		} else {
			updateDestPath(content);
			Log.i("RetailCloud", "InstallContent: " + destFile.getAbsoluteFile() + "\n" 
							+ ObjectHelper.toSimpleString(content));
			synchronized (mSyncObj) {
				try {
					mInstaller.installContent(content, destFile);
				} catch (Exception e) {
					ret = false;
					Log.e("RetailCloud", "Failed to install: " + ObjectHelper.toSimpleString(content), e);
				}	
			}					
		}
		return ret;
	}
	
	/**
	 * Normally trusts the installer's records. On the first refresh with integrity checking on, it
	 * also needs the downloaded file to exist and match the installed copy, so missing or changed
	 * files are reinstalled.
	 */
	private boolean isInstalled(RetailContentInfo rci, boolean validate) {
		RetailContentInstaller.getInstance(mContext).updateDestPath(rci);
		RetailInstallerRecorder rec = RetailInstallerRecorder.getInstance(mContext);
		boolean ret = rec.isInstalled(rci, validate);	
		if (validate && ret && mForceRefresh) {
			// need to check content
			File content = mManager.getContent(rci.contentId);
			if (content == null || !content.exists()) {
				ret = false;
			} else {
				ret = RetailContentInstaller.getInstance(mContext).isInstalled(rci, content);
			}
		}
		
		return ret;
	}
	
	/**
	 * With no experience it always reports out of sync. Otherwise it checks the current
	 * experience, then each installed child experience against it as parent, and stops at the
	 * first with new content.
	 */
	private boolean needSync() {
		if (eInfo == null) {
			return true;
		}
		boolean sync = mManager.hasNewContent(eInfo.id, null);
		
		if (!sync) {
			ExperienceInfo[] exps = mManager.getInstalledExperiences(eInfo.id);
			if (exps != null) {
				for (ExperienceInfo exp : exps) {
					if(mManager.hasNewContent(exp.id, eInfo.id)) {
						sync = true;
						break;
					}
				}
			}
				
		}
		if (sync) {
			Log.i("RetailCloud", "Content is out of sync; need sync");
		}
		return sync;
	}

	/**
	 * From INITIAL or IDLE: with sync disabled, only refresh local content. Without a boot delay
	 * or with no experience, start at CHECK_NEW_APK; otherwise wait out the boot delay. In any
	 * busy state, a missing experience forces a refresh, except while the APK check is running,
	 * and syncNow forces a full sync.
	 */
	private synchronized void onActivation(boolean delayedStart /*after boot*/, boolean syncNow) {
		if (mChannelName == null) { // not configured  yet
			return;
		}
		
		Log.i("RetailCloud", "onActivation - state=" + mStateMachine);
		
		if (mStateMachine == RetailHandlerState.INITIAL || mStateMachine == RetailHandlerState.IDLE) {
			if (!mManager.isSyncEnabled()) {
				gotoNextState(RetailHandlerState.REFRESH_EXPERIENCE);
			} else if (!delayedStart || eInfo == null) {
				gotoNextState(RetailHandlerState.CHECK_NEW_APK);
			} else {
				gotoNextState(RetailHandlerState.DELAY_START);
			}
		} else {
			if (eInfo == null && mStateMachine != RetailHandlerState.CHECK_NEW_APK) {
				gotoNextState(RetailHandlerState.REFRESH_EXPERIENCE);
			} else if (syncNow) {
				forceSync();
			}
		}
	}

	/**
	 * Every transition first cancels the pending alarm, so at most one poll timer is ever armed.
	 * Cases either issue a request whose callback continues the chain, arm a timer whose tick
	 * advances from this state, or transition again synchronously.
	 */
	private void onStateChange(final RetailHandlerState newState, RetailHandlerState oldState) {
		Log.d("RetailCloud", "oldstate = " + oldState + " , newstate=" + newState);
		cancel();	// cancel last alarm
		boolean syncEnabled = mManager.isSyncEnabled() && DeviceUtils.isConnected(mContext);
		RetailHandlerState tmpState = newState;
		// Offline or sync-disabled turns every state except CANCEL_SYNC into IDLE. The start
		// states still refresh local content first, so installed content is validated without a
		// server.
		if (tmpState != RetailHandlerState.CANCEL_SYNC && !syncEnabled) {
			if (tmpState == RetailHandlerState.CHECK_NEW_APK || tmpState == RetailHandlerState.REFRESH_EXPERIENCE
					|| tmpState == RetailHandlerState.DELAY_START) {
				refreshExperience();
			}
			Log.i("RetailCloud", "No internet connectivity - setting state as Idle");
			tmpState = RetailHandlerState.IDLE;
			mStateMachine = tmpState;
		}

		if (syncEnabled) {
			getGCMRegistrationId();
		}

		switch (tmpState) {
		case POST_REFRESH_RETAIL_CONTENT:
			// Example: the content list answered 20 minutes ago, content is still out of sync, and
			// the counter is 2. The counter becomes 3 and the sync is retried. The counter is
			// checked before incrementing, so values 0 to 5 retry. When the list answer is over an
			// hour old, the default next state fetches fresh URLs.
			boolean needSync = needSync();
			
			RetailHandlerState nxtState = RetailHandlerState.POST_REFRESH_RETAIL_CONTENT.next();
			if (needSync) {
				boolean validTime = ((SystemClock.elapsedRealtime() - mElapsedCLResp) < CONTENT_URL_VALIDTITY);
				if (!validTime) {
					Log.i("RetailCloud", "Content URL expired; sync URL with server");
				} else {
					if (mCSCounter <= 5) {
						mCSCounter++;
						Log.i("RetailCloud", String.format("Retry content sync [%d/%d]", mCSCounter, 5));
						nxtState = RetailHandlerState.SYNC_RETAIL_CONTENT;
					} else {
						Log.i("RetailCloud", 
								String.format("Reached (%d) MAX Retry limit (%d) for content sync; schedule polling timer", mCSCounter, 5));
						nxtState = RetailHandlerState.SCHEDULE_POLLING;
					}
				}
			}
			gotoNextState(nxtState);
			break;
		case REFRESH_EXPERIENCE:
		case REFRESH_MISSING_EXPERIENCE:
			refreshExperience();
			break;
		case REFRESH_RETAIL_CONTENT:
			refreshExperience();
			break;
		case SET_RETAIL_EXPERIENCES:
			// With no experience, no transition and no timer are set, so the machine stays here
			// until something else moves it, such as setExperience.
			if (eInfo == null) {
				// Auto selection is not applicable
			} else {
				
				mManager.setExperience(eInfo.id);	
				gotoNextState();
			}
			
			break;
		case CHECK_NEW_APK:
			// A -1 status means no request was sent, so the chain advances now. Otherwise
			// onVersionInfoResponse advances when the answer arrives.
			mLastSyncTime = SystemClock.elapsedRealtime();
			int apkStatus = mManager.getLatestApk();
			if (apkStatus == -1) {
				gotoNextState();
			}
			break;
		case SWITCH_RETAIL_EXPERIENCES:
		case AUTO_SWITCH_RETAIL_EXPERIENCES:
			// The flag makes handleClientExperience offer a new choice even when the current
			// experience is still listed.
			mSwitchExperience = true;
			mManager.getExperiences();
			break;
		case GET_RETAIL_EXPERIENCES:
			// -1 means no request was sent. With an experience the chain continues with it;
			// without one it stops in IDLE.
			int expStatus = mManager.getExperiences();
			if (expStatus == -1) {
				if (eInfo != null) {
					gotoNextState();	// use last experience id
				} else {
					gotoNextState(RetailHandlerState.IDLE);
				}
			}
			break;
		case GET_PARTNER_EXPERIENCES:
			// Resets both sync counters for a new round. With no experience, no request or timer
			// follows.
			mCSCounter = 0;
			mElapsedCLResp = 0;
			if (eInfo != null) {
				showProgressDialog(1009, R.string.sync_in_progress);
				mManager.getExperiences(eInfo.id);
			}
			break;
		case GET_CONTENT_LIST:
			if (eInfo != null) {
				// Cleared before the request so that only this round's error reaches the sync
				// task.
				mCLErrorCode = 200;
				mManager.getContentList(eInfo.id);
			}
			break;
		case GET_CONTENT_LIST_AFTER_DELAY:
		case GET_PARTNER_EXPERIENCES_AFTER_DELAY:
		case GET_RETAIL_EXPERIENCES_AFTER_DELAY:
			// Retry schedule: tries 1 to 3 wait mShortInterval, tries 4 to 6 wait mShortInterval
			// plus mStaggeredInterval. The 7th resets the counter and sets SCHEDULE_POLLING
			// directly, skipping that state's handling, with a full polling timer. For the waits,
			// the alarm tick advances from this AFTER_DELAY state.
			closeProgressDialog(1009);
			mRetryCnt++;
			if (mRetryCnt > MAX_RETRY * 2) {
				// Delay content/experience list till next polling timer
				mRetryCnt = 0;
				mStateMachine = RetailHandlerState.SCHEDULE_POLLING;
				setPollingTimer(POLLING_INTERVAL + mStaggeredInterval);
				break;
			} else if (mRetryCnt > MAX_RETRY) {
				setPollingTimer(mShortInterval + mStaggeredInterval);
				break;
			}
			setPollingTimer(mShortInterval);
			break;
		case SYNC_RETAIL_CONTENT:
			if (eInfo != null) {
				// syncContents runs on a background thread; the result is handled on the main
				// thread. A true result only sends a local DOWNLOADING broadcast and leaves the
				// next transition to a later callback.
				new AsyncTask<String, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(String... params) {
						return mManager.syncContents(eInfo.id);
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (!result) {
							// A false result is ignored if the state has already moved on, for
							// example after an abort or a wipe.
							if (mStateMachine == RetailHandlerState.SYNC_RETAIL_CONTENT) {
								// A content list error retries: counts 1 to 3 go to short polling,
								// later ones to full polling. Without an error, a false result is
								// treated as a finished sync.
								if (mCLErrorCode != 200) {
									sendBroadcast("com.samsung.retailcloud.content.sync.ABORTED");
									mCLErrorCode = 200;
									mRetryCnt++;
									if (mRetryCnt <= MAX_RETRY) {
										gotoNextState(RetailHandlerState.SCHEDULE_SHORT_POLLING);
									} else {
										gotoNextState(RetailHandlerState.SCHEDULE_POLLING);
									}
								} else {
									onSyncCompleted();
									if (mScriptUpdated) {
										gotoNextState(RetailHandlerState.CHECK_NEW_APK_SCRIPTED);
										mScriptUpdated = false;
									} else {
										gotoNextState(RetailHandlerState.SCHEDULE_POLLING);
									}
								}
								
							}
						} else {
							Intent intent = new Intent();
							intent.setAction("com.samsung.retailcloud.content.sync.DOWNLOADING");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
					}
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						sendBroadcast("com.samsung.retailcloud.content.sync.STARTED");
					}
				}.execute(eInfo.id);
			}
			break;
		case SCHEDULE_POLLING:
			// The full polling timer is armed first. A held notification then transitions to
			// NOTIFICATION_HANDLER, which cancels that timer and arms the short one instead.
			mRetryCnt = 0;
			closeProgressDialog(1009);
			sendCompliance();
			executeScript(true);
			setPollingTimer(POLLING_INTERVAL + mStaggeredInterval);
			synchronized (CloudHandler.this) {
				if (mNotificationReceived) {
					mNotificationReceived = false;
					gotoNextState(RetailHandlerState.NOTIFICATION_HANDLER);
				}
			}
			break;
		case SCHEDULE_SHORT_POLLING:
			// Aborts whatever request is running, then retries after only the staggered interval.
			abort();
			setPollingTimer(mStaggeredInterval);
			break;
		case IDLE:
			// No timer is armed, so IDLE lasts until an external trigger such as activation, a
			// connection change or a manual sync.
			mRetryCnt = 0;
			abort();
			break;
		case DELAY_START:	
			setPollingTimer(mBootStaggeredInterval);
			break;	
		case CHECK_NEW_APK_SCRIPTED:
			// The script may order a one-time power-off, which ends here. A script version no
			// newer than the installed one is cleared from the script. A newer one requests that
			// APK, and a status other than -1 leaves the state waiting for the download callback.
			// Otherwise, including on a malformed version, the chain advances.
			boolean status = executeScript(false);
			if (!status) {
				return;
			}
			RespVersionInfo verInfo = getVersionInfoFromScript();
			if (verInfo != null) {
				try {
					int currVer = Integer.valueOf(verInfo.versionCode);
					if (currVer <= mVersionCode) {
						mScript = mScript.resetVersionInfo();
						updateScript(mScript);
					} else {
						showToast(R.string.newer_ver_found);
						apkStatus = mManager.getLatestApk(verInfo);
						if (apkStatus != -1) {
							break;
						}
					}
				} catch (Exception e) {
					Log.e("RetailCloud", "Exception: " + e);
				}
			}
			gotoNextState();
			break;
		case NOTIFICATION_HANDLER:
			// Arms only a short timer, so the notified content is fetched after a brief randomized
			// delay rather than at once.
			synchronized (CloudHandler.this) {								
				mNotificationReceived = false;
			}
			setPollingTimer(mShortInterval);
			sendCompliance();
			break;
		case CANCEL_SYNC:
		// Both only abort; they arm no timer, so the next step has to come from a later event.
		case FORCE_SYNC:
			abort();
			break;
		}
	}

	/**
	 * refreshExperience2 runs asynchronously, so the COMPLETED broadcast goes out before that
	 * refresh finishes.
	 */
	private void onSyncCompleted() {
		Log.i("RetailCloud", "onSyncCompleted()");
		refreshExperience2();
        sendBroadcast("com.samsung.retailcloud.content.sync.COMPLETED");
        mLastError = null;
	}
	
	/**
	 * APK content keeps its path. Other relative paths get the default install prefix, except
	 * top-level content whose path is one of the installer's configuration file names. Example: a
	 * child content of app "X" with no destination folder, resolved to "media.mp4", becomes
	 * DEFAULT_INSTALL_PATH/X/media.mp4.
	 */
	private void parseDestinationPath(final RetailContentInfo content) {
        // APK content keeps its destination path
        if (!"application/vnd.android.package-archive".equals(content.mimeType)) {
            content.destinationPath = mManager.parseDestinationPath(content);
            if (!content.destinationPath.startsWith(File.separator)) {
                boolean usePath = true;
                if (content.parentId == null) {
                	for (String file : com.samsung.sta.mi.rm.retailcloud.installer.Constants.CONFIGURATION_FILES) {
                		if (file.equals(content.destinationPath)) {
                			usePath = false;
                			break;
                		}
                	}
                }
                if (usePath) {
                	content.destinationPath = getDefaultInstallPath(content) + content.destinationPath;
                }
            }
        }
	}
	
	private boolean powerOffFromScript() {
		if (mScript == null) {
			return false;
		}
		return mScript.powerOffDevice();
	}


	private void printError(int errorCode, Object requestObj) {
		Log.e("RetailCloud", String.format("Error :  %s(%d)", getErrorString(errorCode), errorCode));
		Log.d("RetailCloud", ObjectHelper.toSimpleString(requestObj));
	}
	
	/**
	 * Null when the file is absent, decryption yields nothing, or parsing throws. A parsed script
	 * is executed on every read, and executeScript reads it each time it runs.
	 */
	private synchronized RCSScript readScript() {
		byte[] data = com.samsung.sta.mi.utils.FileUtils.readFromFile(AUTO_SCRIPT_FILE);
		RCSScript script = null;
		if (data != null) {
			try {
				byte[] out = CryptoUtils.decrypt(data, RCS_KEY);
				if (out == null) {
					return null;
				}
				String jsonStr = new String(out, "UTF-8");
				script = JsonConverter.fromJson(jsonStr, RCSScript.class);
				script.execute(mContext);
			} catch (Exception exp) {
				Log.e("RetailCloud", "Exception: " + exp);
			}
		}
		return script;
	}


	/**
	 * Success is reported to the connection reporter. A failure also keeps a readable summary in
	 * mLastError until the next completed sync.
	 */
	private void recordSyncStatus(String action, int errorCode, Object requestObj, boolean isNullResponse) {
		
		if (errorCode == 200) {
			mConnReporter.reportSuccess();
		} else {
			mLastError = String.format("Operation - %s\nErrorCode - %d\nNull Response - %s",
					action, errorCode, String.valueOf(isNullResponse));
			mConnReporter.reportFailure(errorCode, getErrorString(errorCode), null, 
					"CMS", action, CloudUtils.getContentServer());
		}
	}


	/**
	 * A one-time script power-off skips the refresh. init runs on the calling thread, then
	 * validation runs in a background task whose progress messages come back through
	 * publishProgress to the dialogs. When the task ends, the chain goes to IDLE if sync is
	 * disabled, else to the next state.
	 */
	private void refreshExperience() {
		boolean status = executeScript(false);
		if (!status) {
			return;
		}
		init();
		new AsyncTask<Void, ProgressInfo, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ret = false;
				try {
					IProgressMessenger messenger = new IProgressMessenger() {
						
						@Override
						public void updateStatus(int pID, String msg, int prog) {
							ProgressInfo info = new ProgressInfo(pID, msg, prog);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
						
						@Override
						public void updateStatus(int pID, String msg) {
							ProgressInfo info = new ProgressInfo(pID, msg);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
						
						@Override
						public void removeStatus(int pID) {
							ProgressInfo info = new ProgressInfo(pID, null);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
					};

					ret = validateContentInstallation(messenger);
					// The status handler hears only when content actually changed.
					if (ret && mStatusHandler != null && mChannelName != null) {
						mStatusHandler.onContentRefreshed(ret);
					}
				} catch (Exception e) {
					Log.e("RetailCloud", "Exception in RefreshExperience: " + e);
				}
				return ret;
			}
			
			protected void onPostExecute(Boolean result) {
				// Cleared after the first refresh, so later validations trust the installer's
				// records alone.
				mForceRefresh = false;
				closeProgressDialog(1003);
				sendBroadcast("com.samsung.retailcloud.content.refresh.COMPLETED");
				super.onPostExecute(result);
				if (!mManager.isSyncEnabled()) {
					sendCompliance();
					gotoNextState(RetailHandlerState.IDLE);
				} else {
					gotoNextState();	
				}		
			}
			
			protected void onPreExecute() {
				showProgressDialog(1003, R.string.refresh_content);
				sendBroadcast("com.samsung.retailcloud.content.refresh.STARTED");
				super.onPreExecute();
			}
			
			@Override
			protected void onProgressUpdate(ProgressInfo... values) {
				super.onProgressUpdate(values);
				ProgressInfo progInfo = values[0];
				if (progInfo.msg != null) {
					showProgressDialog(progInfo.id, progInfo.msg, progInfo.progress);	
				} else {
					closeProgressDialog(progInfo.id);
				}
			}
		}.execute();
	}
	
	/**
	 * Runs after a completed sync. Unlike refreshExperience, it always reports the result,
	 * installs the experience's event list, and never moves the state machine.
	 */
	private void refreshExperience2() {
		boolean status = executeScript(false);
		if (!status) {
			return;
		}
		init();
		new AsyncTask<Void, ProgressInfo, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ret = false;
				try {
					IProgressMessenger messenger = new IProgressMessenger() {
						
						@Override
						public void updateStatus(int pID, String msg, int prog) {
							ProgressInfo info = new ProgressInfo(pID, msg, prog);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
						
						@Override
						public void updateStatus(int pID, String msg) {
							ProgressInfo info = new ProgressInfo(pID, msg);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
						
						@Override
						public void removeStatus(int pID) {
							ProgressInfo info = new ProgressInfo(pID, null);
							ProgressInfo[] infos = { info };
							publishProgress(infos);
						}
					};

					ret = validateContentInstallation(messenger);
					if (mStatusHandler != null && mChannelName != null) {
						mStatusHandler.onContentRefreshed(ret);
					}
					mEventManager.installEventList(eInfo);
				} catch (Exception e) {
					Log.e("RetailCloud", "Exception in RefreshExperience: " + e);
				}
				return ret;
			}
			
			protected void onPostExecute(Boolean result) {
				closeProgressDialog(1003);
				sendBroadcast("com.samsung.retailcloud.content.refresh.COMPLETED");
				super.onPostExecute(result);
			}
			
			protected void onPreExecute() {
				showProgressDialog(1003, R.string.refresh_content);
				sendBroadcast("com.samsung.retailcloud.content.refresh.STARTED");
				super.onPreExecute();
			}
			
			@Override
			protected void onProgressUpdate(ProgressInfo... values) {
				super.onProgressUpdate(values);
				ProgressInfo progInfo = values[0];
				if (progInfo.msg != null) {
					showProgressDialog(progInfo.id, progInfo.msg, progInfo.progress);	
				} else {
					closeProgressDialog(progInfo.id);
				}
			}
		}.execute();
	}
	

	/**
	 * Sent both system-wide and through the local broadcast helper, so in-process and external
	 * listeners see the same action.
	 */
	private void sendBroadcast(String action) {
		Log.d("RetailCloud", "sendBroadcast - " + action);		
		Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
		BroadcastHelper.sendLocalBroadcast(mContext, intent);
	}

	/**
	 * Example: last report 3 hours ago, under the 8-hour limit, so it is skipped; 9 hours ago
	 * starts ComplianceIntentService and restarts the window.
	 */
	private void sendCompliance() {
		long curr = SystemClock.elapsedRealtime();
		long elapsed = curr - mLastComplianceTime;
		Log.i("RetailCloud", "Time since last compliance/reboot - " + StaUtils.longToHHMMSS(elapsed));
		if (mLastComplianceTime != -1 && elapsed < CMS_COMPLIANCE_INTERVAL) {
			Log.i("RetailCloud", "Ignore CMS Compliance;");
			return;
		}
		mLastComplianceTime = curr;
		Intent intent = new Intent(mContext, ComplianceIntentService.class);
		intent.putExtra("extra_report_type", "cms_compliance");
		mContext.startService(intent);
	}

	private void setAdapter() {
		if (mObserver != null) {
			mObserver.setAdapter(items_list);
		}
	}


	/**
	 * Placeholders that ContentManager replaces in destination paths; getDefaultInstallPath relies
	 * on the retailmedia entry.
	 */
	private void setEnvVariable() {
		Map<String, String> envMap = new HashMap<String, String>();
		String extRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String extData = StaPath.EXT_DATA_ROOT;
		String appRoot = FileUtils.getCanonicalPath(mContext.getFilesDir().getParentFile());
		String appFileRoot = FileUtils.getCanonicalPath(mContext.getFilesDir());
		envMap.put("{$ext-root}", extRoot);
		envMap.put("{$retailmedia}", StaPath.DEFAULT_DST_PATH);
		envMap.put("{$retailcontent}", StaPath.DEFAULT_CONTENT_PATH);
		envMap.put("{$ext-data-root}", extData);
		envMap.put("{$app-root}", appRoot);
		envMap.put("{$app-files}", appFileRoot);
		envMap.put("{$ext-root}", extRoot);
		envMap.put("{$content-default}", StaPath.DEFAULT_INSTALL_PATH);
		mManager.setEnvVariable(envMap);
	}

	
	/**
	 * One-shot alarm on elapsed realtime that wakes the device. Example: an interval of 300,000 ms
	 * fires 5 minutes from now into onReceive. Cancelling first keeps a single pending poll.
	 */
	private void setPollingTimer(long pollingInt) {
		Log.t("RetailCloud", String.format("setPollingTimer(%d seconds)", pollingInt/1000));
		mAlarmMgr.cancel(mPollTimer);
		mAlarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + pollingInt, mPollTimer);
	}
	
	/**
	 * A null value removes the key rather than storing null.
	 */
	private void setSetting(RMSettings settings, String key, String value) {
		if (value != null) {
			settings.setSetting(key, value);
		} else {
			settings.clearSetting(key);
		}
	}


	private void showLongToast(int resId) {
		Resources res = mContext.getResources();
		showLongToast(res.getString(resId));
	}


	private void showLongToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}


	private void showShortToast(int resId) {
		Resources res = mContext.getResources();
		showShortToast(res.getString(resId));
	}


	private void showShortToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	
	private void showToast(int resId) {
		Resources res = mContext.getResources();
		showToast(res.getString(resId));
	}

	
	/**
	 * Only writes the message to the log; the visible toasts are the short and long variants.
	 */
	private void showToast(String msg) {
		Log.t("RetailCloud", msg);
	}


	/**
	 * Uninstalls on a worker thread under mSyncObj. The caller waits for it only during a wipe,
	 * which holds UNINSTALL, so the wipe's removals finish before it returns.
	 */
	private void uninstallContent(final RetailContentInfo cInfo) {
		Thread uninstRecord = new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (mSyncObj) {
					try {
						showProgressDialog(1012, R.string.uninstalling_content, cInfo.contentName);
						RetailContentInstaller.getInstance(mContext).uninstallContent(cInfo.contentId);
						closeProgressDialog(1012);
					} catch (Exception e) {
						Log.e("RetailCloud", "Exception: " + e);
					}
				}
			}
		});
		Log.i("RetailCloud", "Started Uninstallation Thread - " + uninstRecord.getId());
		uninstRecord.start();
		if (mStateMachine == RetailHandlerState.UNINSTALL) {
			try {
				uninstRecord.join();
			} catch (InterruptedException e) {
				Log.e("RetailCloud", "Exception: " + e);
			} finally {
				Log.i("RetailCloud", "Finshed Uninstallation Thread - " + uninstRecord.getId());
			}
		}
	}

	/**
	 * An empty or missing mime type becomes "*" before path resolution. Resolution errors are only
	 * logged, leaving the path unresolved.
	 */
	private void updateDestPath(RetailContentInfo content) {
		try {
			if (content.mimeType == null || content.mimeType.length() == 0) {
				content.mimeType = "*";
			}
			parseDestinationPath(content);
		} catch (Exception e) {
			Log.e("RetailCloud", "Exception: " + e);
		}
	}


	private void updateExperience() {
		if (mObserver != null) {
			mObserver.updateExperience(eInfo);
		}
	}

	/**
	 * A null script, failed serialization or failed encryption deletes the file rather than leave
	 * stale instructions; other exceptions leave the file as it was.
	 */
	private synchronized void updateScript(RCSScript script) {
		if (script != null) {
			try {
				String json = JsonConverter.toJson(script);
				if (json == null) {
					FileUtils.delete(AUTO_SCRIPT_FILE, true);
					return;
				}
				byte[] encrypted = CryptoUtils.encrypt(json.getBytes(Charset.forName("UTF-8")), RCS_KEY);
				if (encrypted == null) {
					FileUtils.delete(AUTO_SCRIPT_FILE, true);
					return;
				}
				com.samsung.sta.mi.utils.FileUtils.writeToFile(AUTO_SCRIPT_FILE, encrypted);	
			} catch (Exception exp) {
				Log.e("RetailCloud", "Exception: " + exp);
			}
		} else {
			FileUtils.delete(AUTO_SCRIPT_FILE, true);
		}
		
	}

	private void updateStatus(int statusString) {
		if (mObserver != null) {
			mObserver.updateStatus(statusString);
		}
	}	
	
	/**
	 * Stamps each saved content of one experience with its experience, parent and app ids and
	 * resolves its path. Any that are not installed are queued. Every id seen is removed from
	 * contents, so what remains at the end belongs to no current experience.
	 */
	private void validateContentInstallation(String eId, String pId, String appId, Set<String> contents, List<RetailContentInfo> toInstall,
			boolean validate) {
		if (eId == null) {
			return;
		}
		RetailContentInfo[] rcInfos = mManager.getSavedContents(eId, pId);
		if (rcInfos == null) {
			return;
		}
		for (RetailContentInfo info : rcInfos) {
			info.experienceId = eId;
			info.parentId = pId;
			info.appId = appId;
			
			parseDestinationPath(info);
			synchronized (mSyncObj) {
				boolean installed = isInstalled(info, validate);
				if (!installed) {
					toInstall.add(info);
				}		
			}
			
			contents.remove(info.contentId);
		}
	}
	
	
	/**
	 * Example: installed {a, b, c}, saved {a, b, d} with d missing. d is installed, c is
	 * uninstalled, and the result is true. The queue is sorted by the manager's comparator, and
	 * each item is checked again just before install. The result is true if any install succeeded
	 * or anything was removed.
	 */
	private boolean validateContentInstallation(IProgressMessenger messenger) {
		if (eInfo == null) {
			return false;
		}
		boolean contentChanged = false;
		IConfigSettings config = ContentManager.configSettings();
		boolean validate = (config == null) ? false : config.isContentIntegrityEnabled();
		
		Set<String> contents = RetailInstallerRecorder.getInstance(mContext).getInstalledContents();
		if (contents == null) {
			contents = new HashSet<String>();
		} 
		List<RetailContentInfo> toInstall = new ArrayList<RetailContentInfo>();
		validateContentInstallation(eInfo.id, null, eInfo.appId, contents, toInstall, validate);
		
		ExperienceInfo[] exps = mManager.getInstalledExperiences(eInfo.id);
		if (exps != null) {
			for (ExperienceInfo exp : exps) {
				validateContentInstallation(exp.id, exp.parentId, eInfo.appId, contents, toInstall, validate);
			}		
		}
		Collections.sort(toInstall, ContentManager.contentComparator);
		for (RetailContentInfo info : toInstall) {
			synchronized (mSyncObj) {
				boolean installed = isInstalled(info, validate);
				if (!installed) {
					messenger.updateStatus(1011, "Installing " + info.contentName);
					// install it
					contentChanged |= installContent(info, mManager.getContent(info.contentId));
					messenger.removeStatus(1011);
				}				
			}
			contents.remove(info.contentId);
		}
		
		if (contents.size() > 0) {
			RetailContentInstaller installer = RetailContentInstaller.getInstance(mContext);			
			messenger.updateStatus(1012, mContext.getResources().getString(R.string.uninstalling_contents));
			// remove rest of the items
			for (String id : contents) {
				contentChanged = true;
				synchronized (mSyncObj) {
					installer.uninstallContent(id);					
				}
			}
			messenger.removeStatus(1012);
		}
		return contentChanged;
		
	}
	
	/**
	 * Wraps each saved content for display on a worker thread, pointing it at the downloaded file
	 * where one exists, then hands the list to the observer. Null entries stay null in items_list.
	 */
	protected void buildContentList() {
		try {
			if (eInfo != null) {
				updateExperience();
				
				final RetailContentInfo[] itemsList = mManager.getSavedContents(eInfo.id);
				if (itemsList != null) {
					updateStatus(0);
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								items_list = new ContentInfo[itemsList.length];
								if (items_list != null) {
									for (int i=0;i<itemsList.length;i++) {
										if (itemsList[i] != null) {
											File content = mManager.getContent(itemsList[i].contentId);
											if (content != null) {
												itemsList[i].destinationPath = content.getAbsolutePath();
											}
											items_list[i] = new ContentInfo(mContext, itemsList[i]);
											items_list[i].init();
										}
									}
								}
								setAdapter();
							} catch (Exception e) {
								Log.e("RetailCloud", "Exception: " + e);
							}
						}
					});
					th.start();
				} else {
					updateStatus(R.string.no_content);	
				}
				
			} else {
				updateStatus(R.string.no_experience);
			}
		} catch (Exception e) {
			Log.e("RetailCloud", "Exception: " + e);
		}
	}
	
	/**
	 * Called with the activation key on every activation, also after boot (onBoot). The key is the
	 * password of the bundled key stores. A handler that was not active yet configures even when
	 * region and channel are unchanged, which starts the sync.
	 */
	public synchronized void activate(String key, boolean onBoot) {
		boolean wasActivated = mIsActivated;
		mIsActivated = true;
		mCertPassword = key;
		initCertificate();
		// The third argument is false, so activation alone starts the normal chain rather than
		// forcing a sync of a busy machine.
		configure(onBoot, !wasActivated, false);
	}
	
	/**
	 * Stops the poll alarm only; a request already in flight keeps running.
	 */
	public void cancel() {
		Log.d("RetailCloud", "Cancel Polling timer");
		mAlarmMgr.cancel(mPollTimer);
	}
	
	
	public void closeProgressDialog(int progID) {
		if (mObserver != null) {
			mObserver.closeProgressDialog(progID);
		}
	}
	

	/**
	 * Lets each anonymous dialog listener carry the item names, experiences and selected index it
	 * needs.
	 */
	abstract class DialogClickListener implements DialogInterface.OnClickListener {
		public final String[] mItems;
		public final ExperienceInfo[] mExpList;
		public final int mSelected;
		
		public DialogClickListener(String[]items, ExperienceInfo[] list) {
			this(items, list, 0);
		}
		
		public DialogClickListener(String[]items, ExperienceInfo[] list, int selected) {
			mItems = items;
			mExpList = list;
			mSelected = selected;
		}
    };
	/**
	 * Confirming sets the chosen experience; declining reopens the full selection list.
	 */
	public void confirmExperience(final String[] items, final ExperienceInfo[] expList, final int selected) {
		DialogClickListener posListener = new DialogClickListener(items, expList, selected) {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			setExperience(mExpList[mSelected]);
    		}
    	};
  	
    	DialogClickListener negListener = new DialogClickListener(items, expList, selected) {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			showExperienceDialog(mItems, mExpList);
    		}
    	};
    	
    	CloudUtils.showConfirmDialog(mContext, expList[selected].name, expList[selected].description, posListener, negListener);
	}
	
	
    /**
     * Without a readable config, every config key is cleared, and a downloaded trust store is
     * deleted and the certificates reloaded, so the bundled store is used. With a config, its
     * values are stored, and a missing server URL keeps the existing setting. Certificates are
     * reloaded when a downloaded store exists.
     */
    public synchronized void contentRefreshed() {
    	Log.i("RetailCloud", "Content Refreshed");
    	String json = FileUtils.readFromFile(CONTENT_CONFIG_FILE);
    	RMSettings settings = RMSettings.getInstance(mContext);
    	ContentConfig config  = null;
    	if (json != null) {
    		config = JsonConverter.fromJson(json, ContentConfig.class);
    	}
    	if (config == null) {
    		settings.clearSetting("config_content_server_ip_port");
    		settings.clearSetting("default_experience");
   			settings.clearSetting("advanced_mode_enabled");
   			settings.clearSetting("include_deprecated");
   			settings.clearSetting("device_model");
    		if (new File(TRUST_STORE_FILE).exists()) {
    			FileUtils.delete(TRUST_STORE_FILE, true);
        		initCertificate();
    		}
    	} else {
    		if (config.contentServerUrl != null) {
    			setSetting(settings, "config_content_server_ip_port", config.contentServerUrl);	
    		}
    		setSetting(settings, "default_experience", config.defaultExperienceId);
    		settings.setSetting("advanced_mode_enabled", config.advancedMode);
    		settings.setSetting("include_deprecated", config.includeDeprecated);
    		setSetting(settings, "device_model", config.deviceModel);
    		if (new File(TRUST_STORE_FILE).exists()) {
    			// Re-init certificate with provided password
        		initCertificate();
    		}
    		settings.setSetting("allow_developer_mode", true);
    		settings.setSetting("rm_log_level", 31);
    	}
    }
	
	/**
	 * Sets IDLE directly, so the abort and retry reset in onStateChange's IDLE case do not run.
	 */
	public synchronized void deactivate() {
		mIsActivated = false;
		cancel();
		mStateMachine = RetailHandlerState.IDLE;
		
    }
	
	public ExperienceInfo experienceInfo() {
		return eInfo;
	}
	
	/**
	 * A busy manager is aborted through FORCE_SYNC; an idle one starts from a content refresh.
	 */
	public void forceSync() {
		if (!mManager.isIdle()) {
			gotoNextState(RetailHandlerState.FORCE_SYNC);
		} else {
			gotoNextState(RetailHandlerState.REFRESH_EXPERIENCE);
		}
	}

	/**
	 * Aborts a busy manager first, so syncNow then sees it idle and starts at CHECK_NEW_APK.
	 */
	public void forceSyncNow() {
		if (!mManager.isIdle()) {
			abort();
		}
		syncNow();	
	}
	
	public String getLastError() {
		return mLastError;
	}
	
	/**
	 * -1 when no notification was ever received; otherwise milliseconds since the last one.
	 */
	public long getLastNotificationTime() {
		if (mLastNotificationTime <= 0) {
			return -1L;
		}
		return SystemClock.elapsedRealtime() - mLastNotificationTime;
	}		
	
	/**
	 * Milliseconds since the last CHECK_NEW_APK. Before the first one, mLastSyncTime is -1, so
	 * this returns uptime plus one.
	 */
	public long getLastSyncTime() {
		return SystemClock.elapsedRealtime() - mLastSyncTime;
	}
	
	/**
	 * Handles the list of experiences offered to this device and decides whether to keep,
	 * auto-select, ask the user, or stop. Error 1012 produces no log and no transition.
	 */
	public void handleClientExperience(int errorCode, ReqExperiences reqObj, RespExperiences respObj, File outputFile) {
		closeProgressDialog(1006);
		recordSyncStatus(mContext.getResources().getString(R.string.get_client_exp), errorCode, reqObj, (respObj == null));
		if (errorCode == 200) {
			if (!RMSettings.getSettingAsBoolean(mContext, "include_deprecated")) {
				respObj = filterDeprecated(respObj);
			}
			
			// An empty list with a current experience re-validates it through
			// REFRESH_MISSING_EXPERIENCE; without one, it only updates the status.
			if (respObj == null || respObj.experiencesList == null || respObj.experiencesList.length == 0) {
				showLongToast(R.string.no_experience_found);
				if (eInfo != null) {
					// missing experience
					gotoNextState(RetailHandlerState.REFRESH_MISSING_EXPERIENCE);
				} else {
					updateStatus(R.string.no_experience_found);
				}
				return;
			}
			
			// A script that names a different experience turns this into a switch.
			String expId = getExperienceIdToSwitch();
			if (expId == null || eInfo == null || expId.equals(eInfo.id)) {
				// no auto switch
			} else {
				mSwitchExperience = true;
			}
			boolean expDeleted = false;
			
			if (eInfo != null) {
				boolean found = false;
				boolean multipleExps = false;
				// found means the current experience is still offered; multipleExps means at least
				// one other is.
				for (int i=0; i<respObj.experiencesList.length; i++) {
					if (!eInfo.id.equals(respObj.experiencesList[i].id)) {
						multipleExps = true;
					} else {
						found = true;
					}
				}
				
				// Keeping the current experience continues the chain unless a switch was
				// requested.
				if (found) {
					if (!mSwitchExperience) {
						gotoNextState();
						return;
					}
				} else {
					expDeleted = true;
					Log.w("RetailCloud", "Experience deleted or not found for this device: " + eInfo.appId);
					if (!mSwitchExperience) {
						showShortToast(mContext.getString(R.string.experience_missing, eInfo.name));
					}
					if (AppSettings.buildConfig().SWITCH_EXP_WHEN_DELETED) {
						Log.w("RetailCloud", "Switch experience when deleted");
						mSwitchExperience = true;
					}
				}
				// The current experience is left out of the choice. Example: [A (current), B, C]
				// becomes [B, C].
				if (!expDeleted) {
					if (eInfo != null && multipleExps) {
						// Leave the current experience out of the selection
						RespExperiences info = new RespExperiences();
						info.experiencesList = new ExperienceInfo[respObj.experiencesList.length - 1];
						int index = 0;
						for (int i=0; i<respObj.experiencesList.length; i++) {
							if (!eInfo.id.equals(respObj.experiencesList[i].id)) {
								info.experiencesList[index++] = respObj.experiencesList[i];
							}
						}
						respObj = info;
					}
				}
			}
			
			// Names are copied for the dialog; an entry matching the current id would stay null.
			String[] items = new String[respObj.experiencesList.length];
			for (int i = 0; i < items.length; i++) {
				if (eInfo == null || !eInfo.id.equals(respObj.experiencesList[i].id)) {
					items[i] = respObj.experiencesList[i].name;	
				}
			}
							
			// Auto switch experience from script
			
			if (expId != null) {
				ExperienceInfo expInfo = null;
				for (ExperienceInfo info : respObj.experiencesList) {
					if (info.id.equals(expId)) {
						expInfo = info;
						break;
					}
				}
				if (expInfo != null) {
					Log.w("RetailCloud", "Auto Switching to experience - " + expInfo.appId);
					setExperience(expInfo);
					return;
				}
			} 
			// A single offered experience is taken without asking when none is set or the current
			// one was deleted. Otherwise the dialog is shown unless the only entry is the current
			// experience. A deleted experience with no switch requested just waits for the next
			// poll.
			if (!expDeleted || mSwitchExperience) {
				if ((eInfo == null || expDeleted) && respObj.experiencesList.length == 1) {
					Log.w("RetailCloud", "Only one experience found");
					setExperience(respObj.experiencesList[0]);
					return;
				}
				if (eInfo == null || respObj.experiencesList.length != 1
						|| !eInfo.id.equals(respObj.experiencesList[0].id)) {
					showExperienceDialog(items, respObj.experiencesList);
					return;
				}
				mSwitchExperience = false;
				showLongToast(R.string.no_other_exp_found);
				gotoNextState(RetailHandlerState.REFRESH_EXPERIENCE);
			} else {
				gotoNextState(RetailHandlerState.SCHEDULE_POLLING);
			}
		} else if (errorCode != 1012) {
			printError(errorCode, reqObj);
			if (eInfo != null) {
				gotoNextState(errorCode);
			} else {
				gotoNextState(errorCode, RetailHandlerState.GET_RETAIL_EXPERIENCES_AFTER_DELAY);
			}
		}
	}
	
	/**
	 * Losing the connection or activation drops to IDLE, except during a wipe. While waiting in
	 * SCHEDULE_POLLING, the state is kept unless content is out of sync. Regaining it resumes
	 * through onActivation.
	 */
	public void handleConnectionChange(boolean connected) {
		Log.i("RetailCloud", "handleConnectionChange - " + connected + "\tcurrentState: " + mStateMachine);
		if (!connected || !mIsActivated) {
			Log.d("RetailCloud", "No internet connection");
			if (mStateMachine != RetailHandlerState.SCHEDULE_POLLING) {
				if (mStateMachine != RetailHandlerState.UNINSTALL) {
					gotoNextState(RetailHandlerState.IDLE);
				}
			} else {
				if (needSync()) {
					gotoNextState(RetailHandlerState.IDLE);
				}
			}
		} else {
			onActivation(false, false);
		}
	}
	

	/**
	 * Reads eInfo.name, so it needs a current experience; GET_PARTNER_EXPERIENCES sends its
	 * request only when eInfo is set.
	 */
	public void handlePartnerExperience(int errorCode, ReqExperiences reqObj, RespExperiences respObj, File outputFile) {
		closeProgressDialog(1007);
		recordSyncStatus(mContext.getResources().getString(R.string.get_partner_exp, eInfo.name), errorCode, reqObj, (respObj == null));
		if (errorCode == 200) {
			if (respObj != null && respObj.experiencesList != null && respObj.experiencesList.length > 0) {
				showToast(mContext.getResources().getString(R.string.partner_exp_found, respObj.experiencesList.length));
			} else {
				showToast(R.string.no_partner_exp_found);
			}
			gotoNextState();
		} else {
			printError(errorCode, reqObj);
			gotoNextState(errorCode, RetailHandlerState.GET_PARTNER_EXPERIENCES_AFTER_DELAY);
		}
	}
	
    /**
     * Must run before any transition, because setPollingTimer and cancel use mPollTimer. The
     * receiver is registered with a permission, so only senders holding it can deliver the alarm
     * action.
     */
    public void initAlarms() {
		IntentFilter iFilter = new IntentFilter();
		
        // Add alarm intent for content polling
		Intent iPoll = new Intent(ACTION_POLL_ALARM);
		mPollTimer = PendingIntent.getBroadcast(mContext, 0, iPoll, 0);
        iFilter.addAction(ACTION_POLL_ALARM);
        
        // Register the alarm broadcast receiver
        mContext.registerReceiver(this, iFilter, "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER", null);
    }
    
    public boolean isExperienceInstalled() {
    	return (getInstalledExperience() != null);
    }

	/**
	 * Reads respContent.contentName, so respContent must be non-null. A successful download is
	 * installed on a worker thread and the content list rebuilt; failures are only logged.
	 */
	@Override
	public void onContentDownload(int errorCode, int contentId,
			final RetailContentInfo respContent, final File outputFile) {
		closeProgressDialog(1010);
		recordSyncStatus(mContext.getResources().getString(R.string.downloading_content, respContent.contentName), errorCode,
				  respContent, (respContent == null));
		if (errorCode == 200) {
			showProgressDialog(1011, R.string.installing_content, respContent.contentName);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						installContent(respContent, outputFile);
						closeProgressDialog(1011);
						buildContentList();
					} catch (Exception e) {
						Log.e("RetailCloud", "Exception : " + e);
					}
				}
			}).start();	
		} else {
			printError(errorCode, respContent);
		}
	}

	/**
	 * Stamps the completion time that bounds content URL validity and resets the direct-retry
	 * counter before syncing.
	 */
	@Override
	public void onContentListCompletion() {
		Log.t("RetailCloud", "Content List request completed");
		closeProgressDialog(1007);
		mElapsedCLResp = SystemClock.elapsedRealtime();
		mCSCounter = 0;
		gotoNextState(RetailHandlerState.SYNC_RETAIL_CONTENT);
	}
	
	/**
	 * Errors are stored for the running sync task rather than acted on here.
	 */
	@Override
	public void onContentListResponse(int errorCode, ReqContentList reqObj, RespContentList respObj, File outputFile) {
		closeProgressDialog(1008);
		recordSyncStatus(mContext.getResources().getString(R.string.get_exp_contents, reqObj.experienceId), errorCode, reqObj, (respObj == null));
		if (errorCode == 200) {
			buildContentList();
		} else {
			mCLErrorCode = errorCode;
			printError(errorCode, reqObj);
		}
	}
	
	@Override
	public void onContentRemoval(RetailContentInfo removeInfo) {
		Log.d("RetailCloud", "onContentRemoval - " + ObjectHelper.toSimpleString(removeInfo));
		uninstallContent(removeInfo);
	}
	
	/**
	 * A sync that completes during the partner stage is treated as a sync state, so it counts as
	 * completed rather than aborted. The chain then advances from the resulting state.
	 */
	@Override
	public void onContentSyncCompletion(boolean status) {
		Log.t("RetailCloud", "Content sync completed");
		if (mStateMachine == RetailHandlerState.GET_PARTNER_EXPERIENCES || mStateMachine == RetailHandlerState.GET_PARTNER_EXPERIENCES_AFTER_DELAY) {
			// update state machine
			mStateMachine = RetailHandlerState.SYNC_RETAIL_CONTENT; 			
		}
		if (mStateMachine != RetailHandlerState.SYNC_RETAIL_CONTENT) {
			// Sync aborted
			sendBroadcast("com.samsung.retailcloud.content.sync.ABORTED");
		} else {
			onSyncCompleted();
		}
		gotoNextState();
	}
	
	/**
	 * Runs synchronously on the callback thread and replaces the installed item using the newly
	 * resolved destination path.
	 */
	@Override
	public void onContentUpdate(RetailContentInfo content, File tmpFile, RetailContentInfo installed) {
		showProgressDialog(1011, R.string.installing_content, content.contentName);
		RetailContentInstaller installer = RetailContentInstaller.getInstance(mContext);	
		updateDestPath(content);
		installer.updateInstalledContent(content, tmpFile, installed);
		closeProgressDialog(1011);
	}
	
	@Override
	public void onExperienceUpdate(ExperienceInfo oldExp, ExperienceInfo newExp) {
	}
	
	/**
	 * A request without an experience id lists this device's experiences; with one, it lists
	 * partner experiences.
	 */
	@Override
	public void onExperiencesResponse(int errorCode, ReqExperiences reqObj, RespExperiences respObj, File outputFile) {
		if (reqObj.experienceId == null) {
			// Client experience request
			handleClientExperience(errorCode, reqObj, respObj, outputFile);
		} else {
			// Partner experience request
			handlePartnerExperience(errorCode, reqObj, respObj, outputFile);
		}
	}

	/**
	 * Maps request types to progress dialog ids. Types 3 and 4 read eInfo.name and so need a
	 * current experience, and an unknown type shows a generic message under id 0.
	 */
	@Override
	public synchronized void onPreExecute(int reqType, int contentId, String endPoint, String contentName) {
		int progID = 0, resId = 0;
		String message = "Please wait...";
		switch (reqType) {
		case 1:
			progID = 1005;
			resId = R.string.get_version_info;
			break;
		case 2:
			progID = 1006;
			resId = R.string.get_client_exp;
			break;
		case 3:
			progID = 1007;
			message = mContext.getResources().getString(R.string.get_partner_exp, eInfo.name);
			break;
		case 4:
			progID = 1008;
			message = mContext.getResources().getString(R.string.get_exp_contents, eInfo.name);
			break;
		case 5:
			progID = 1010;
			message = contentName != null ? 
					mContext.getResources().getString(R.string.downloading_content, contentName) :
					mContext.getResources().getString(R.string.downloading_content_url, endPoint);
			break;
		case 6:
			progID = 1001;
			resId = R.string.downloading_retail_apk;
			break;
		}
		if (resId != 0) {
			showProgressDialog(progID, resId);
		} else {
			showProgressDialog(progID, message);
		}
	}	
	
	/**
	 * Example: 2,500 of 10,000 bytes gives 25; a total of 0 or less gives -1. Only content and APK
	 * downloads update a dialog.
	 */
	@Override
	public void onProgressUpdate(int reqType, int contentId, String endPoint, String contentName, long totalBytes, long bytesDownloaded) {
		int progId = 0;
		String message = null;
		int progress = -1;
		if (!(totalBytes <= 0)) {
			progress = (int) (bytesDownloaded * 100 / totalBytes);
		}
		switch (reqType) {
		case 5:
			progId = 1010;
			if (contentName != null) {
				message = mContext.getResources().getString(R.string.downloading_content, contentName);
			} else {
				message = mContext.getResources().getString(R.string.downloading_content_url, endPoint);
			}
			break;
		case 6:
			progId = 1001;
			message = mContext.getResources().getString(R.string.downloading_retail_apk);
			break;
		}
		if (message != null) {
			showProgressDialog(progId, message, progress);	
		}
	}
	
	/**
	 * Each poll tick advances from whatever state armed the timer, for example from an AFTER_DELAY
	 * state or SCHEDULE_POLLING.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_POLL_ALARM)) {
			Log.d("RetailCloud", "Content Polling Timer Event");
			cancel();
			gotoNextState();
		}
	}
	
	/**
	 * A downloaded APK is installed only when it is this app's own package.
	 */
	@Override
	public void onRetailApkDownload(int errorCode, RespVersionInfo response, File outputFile) {
		closeProgressDialog(1001);
		if (errorCode != 200 || outputFile == null) {
			LogError(errorCode, response, outputFile);
		} else {
			installApk(outputFile);	
		}
	}

	/**
	 * Example: installed 107, server 105 shows that the installed APK is newer, and server 107
	 * shows no updates; both advance. Server 110 installs the downloaded APK unless retailapk is
	 * set, and no transition happens here. A 200 with no body means the device is not supported.
	 */
	@Override
	public void onVersionInfoResponse(int errorCode, ReqVersionInfo reqObj, RespVersionInfo respObj, 
			File versionInfoFile, boolean retailapk) {
		closeProgressDialog(1005);
		recordSyncStatus(mContext.getResources().getString(R.string.get_version_info), errorCode, reqObj, (respObj == null));
		if (errorCode == 200 && respObj != null) {
			StaUtils.reportStableConnection(mContext);
			int currVer = Integer.valueOf(respObj.versionCode);
			if (currVer <= mVersionCode) {
				if (currVer != mVersionCode) {
					showToast(R.string.installed_apk_newer);	
				} else {
					showToast(R.string.no_updates_found);	
				}
				gotoNextState();
			} else {
				showToast(R.string.newer_ver_found);
				if (!retailapk) {
					installApk(mManager.getApkPath());
				}				
			}
		} else {
			printError(errorCode, reqObj);
			// Without a status handler this case falls through to gotoNextState(200), an ordinary
			// advance.
			if (errorCode == 200 && respObj == null && mStatusHandler != null) {
				mStatusHandler.onDeviceNotSupported();
				if (eInfo != null) {
					gotoNextState(RetailHandlerState.SCHEDULE_POLLING);
				} else {
					gotoNextState(RetailHandlerState.IDLE);
				}
				return;
			}
			gotoNextState(errorCode);
		}
	}
	
	/*
     * Public methods
     */
	
    public void setConfigSettings(IConfigSettings codeSetter) {
    	ContentManager.setConfigSettings(codeSetter);
	}
    
    /**
     * isChanged is true only when a switch replaces an existing experience. In that case the
     * script file is deleted, so it cannot switch back. The manager is flushed for the new id
     * before the chain advances.
     */
    public void setExperience(final ExperienceInfo expInfo) {
    	try {
    		boolean isChanged = true;
    		if (mSwitchExperience && eInfo != null) {
    			showShortToast(mContext.getString(R.string.experience_switched, expInfo.name));
    			//delete script
    			FileUtils.delete(AUTO_SCRIPT_FILE, true);
    		} else if (eInfo == null){
    			isChanged = false;    			
    			showShortToast(expInfo.name);
    		} else {
    			isChanged = false;
    		}
			eInfo = expInfo;
			updateExperience();
			
			mManager.flushExperience(expInfo.id);
            
			if (!mSwitchExperience) {
				updateStatus(R.string.no_content);
			}
			mSwitchExperience = false;
			gotoNextState();
			if (isChanged) {
				sendBroadcast("com.samsung.retailcloud.experience.CHANGED");
			}
    	} catch (Exception exp) {
    		Log.e("RetailCloud", "Exception: " + exp);
    	}
	}
    
    public void setHandler(CloudStatusHandler handler) {
    	mStatusHandler = handler;
    }
    
	public void setObserver(CloudHandlerObserver observer) {
		mObserver = observer;
	}
    
    /**
     * With no current experience, a configured default is selected without showing a dialog.
     * mDialogShown prevents stacking several selection dialogs. The dialog uses a system window
     * type because it is built from the application context rather than an activity.
     */
    public void showExperienceDialog(final String[] items, final ExperienceInfo[] expList) {
    	String defExp = CloudUtils.getDefaultExperienceId();
    	if (eInfo == null && defExp != null) {
    		for (ExperienceInfo info : expList) {
    			if (defExp.equals(info.id)) {
    				setExperience(info);
    				return;
    			}
    		}
    	}

       	synchronized (this) {
    		if (mDialogShown) {
    			return;
    		}
    		mDialogShown = true;
    	}
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext.getApplicationContext(), R.style.SystemAlertDialog);
		builder.setTitle(R.string.select_experience);
		builder.setItems(items, new DialogClickListener(items, expList) {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			synchronized (this) {
    				mDialogShown = false;
    			}
    			confirmExperience(mItems, mExpList, which);
    		}
    	});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				synchronized (this) {
					mDialogShown = false;
				}
				// Cancelling gives up the switch: with no experience the machine idles, otherwise
				// the current content is refreshed.
				mSwitchExperience = false;
				if (eInfo == null) {
					gotoNextState(RetailHandlerState.IDLE);
				} else {
					gotoNextState(RetailHandlerState.REFRESH_EXPERIENCE);
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		dialog.show();
		
		// In desktop mode the dialog width is capped by the dimension resource.
		if (AppSettings.getInstance().dexMode()) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			int maxWidth = (int) mContext.getResources().getDimension(R.dimen.dialog_max_width);			
			dialog.getWindow().setLayout(maxWidth, params.height);
		}		
    }
	
    public void showProgressDialog(int progID, int resId, Object... args) {
    	showProgressDialogV(progID, resId, -1, args);
	}
    
    public void showProgressDialog(int progID, String message) {
    	showProgressDialog(progID, message, -1);
    }
    
    public void showProgressDialog(int progID, String message, int progress) {
		if (mObserver != null) {
			mObserver.showProgressDialog(progID, message, progress);
		}
	}
    
    /**
     * Called with no extra arguments, args is an empty array rather than null, so the formatting
     * overload runs with nothing to substitute.
     */
    public void showProgressDialogV(int progID, int resId, int progress, Object... args) {
    	String message;
    	if (args != null) {
    		message = mContext.getResources().getString(resId, args);
    	} else {
    		message = mContext.getResources().getString(resId);
    	}
    	showProgressDialog(progID, message, progress);
	}

	/**
	 * A busy manager needs confirmation to cancel the running sync; CANCEL_SYNC only aborts and
	 * does not start the switch.
	 */
	public void switchExperience() {
		if (!mManager.isIdle()) {
			DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoNextState(RetailHandlerState.CANCEL_SYNC);
				}
			};
			CloudUtils.showContinueDialog(mContext, mContext.getString(R.string.warning), 
					mContext.getString(R.string.confirm_cancel_sync), posListener, null);	
		} else {
			gotoNextState(RetailHandlerState.SWITCH_RETAIL_EXPERIENCES);	
		}		
	}
	
	/**
	 * Returns false when sync is disabled or the device is offline. When a sync is already running
	 * it returns true without starting another.
	 */
	public boolean syncNow() {
		boolean result = true;
    	if (!mManager.isIdle()) {
    		showLongToast(R.string.sync_in_progress);
    	} else if (!mManager.isSyncEnabled()) {
    		showLongToast(R.string.sync_disabled);
    		result = false;
    	} else {
    		if (DeviceUtils.isConnected(mContext)) {
    			gotoNextState(RetailHandlerState.CHECK_NEW_APK);        			
    			showToast(R.string.sync_started);
    		} else {
    			showLongToast(R.string.no_internet_connection);
    			result = false;
    		}
    	}
    	return result;
    }
	
    /**
     * UNINSTALL blocks transitions from callbacks during the wipe and makes content removal wait
     * for each uninstall thread. INITIAL afterwards lets the next activation start a fresh chain.
     */
    public void wipe() {
    	Log.i("RetailCloud", "Wipe()");
    	mStateMachine = RetailHandlerState.UNINSTALL;
    	mManager.wipe();
    	FileUtils.delete(new File(StaPath.DEFAULT_INSTALL_PATH), false);
    	StaUtils.scanMedia(mContext);
    	mStateMachine = RetailHandlerState.INITIAL;
    }
}
