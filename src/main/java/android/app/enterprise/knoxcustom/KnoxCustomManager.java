/*
 * Forwards device-customisation requests to a system binder service registered as "knoxcustom".
 * Some getters read platform Settings values or system properties directly instead, and a few
 * methods answer locally without contacting anything. Callers get the shared instance from
 * getInstance, which also creates the static ContextInfo that most setters pass to
 * EnterpriseLicenseManager.log before their remote call. Every remote method first resolves the
 * binder lazily through getService and calls the matching IKnoxCustomManager method. On a
 * RemoteException it logs a warning and returns a per-method fallback value instead of throwing.
 * The class also converts the public KnoxCustom item types to and from the service's
 * StatusbarIconItem and PowerItem types, element by element.
 */
package android.app.enterprise.knoxcustom;

import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.knox.ContextInfo;
import com.samsung.android.knox.custom.IKnoxCustomManager;
import com.samsung.android.knox.custom.PowerItem;
import com.samsung.android.knox.custom.StatusbarIconItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * None of the public constants is referenced by this class's own code. Methods return literals
 * such as -1 and -6 that equal FAIL and NOT_SUPPORTED, so a change to either constant must be
 * matched in those literals.
 */
public class KnoxCustomManager {
    private static final String TAG = "KnoxCustomManager";
    /**
     * Constant values are unique only within their own group. ALARM and DEFAULT are both 4, and
     * BACKUP, MOTION, ENABLE, SYSTEM_SOUNDS and LOGCAT_LOG are all 1, so a value has meaning only
     * together with the parameter it is passed to.
     */
    public static final int ALARM = 4;
    public static final int BACKUP = 1;
    public static final int BOLD_ITALIC_TEXT_STYLE = 3;
    public static final int BOLD_TEXT_STYLE = 1;
    /**
     * The negative constants are result codes a caller can compare an int return against: 0 is
     * SUCCESS and -1 is FAIL. The others run from -2 to -7 and from -32 to -52, plus ERROR_UNKNOWN
     * at -2000; ROTATION_CURRENT also uses -1 but belongs to the rotation group.
     */
    public static final int BUSY = -5;
    /**
     * Call-screen items are single bits that callers OR together. CALL_SCREEN_ALL is 255 because
     * the eight bits from 1 through 128 sum to 255, and CALL_SCREEN_NONE is the empty mask.
     */
    public static final int CALL_SCREEN_ALL = 255;
    public static final int CALL_SCREEN_ENDCALL_CALL_BUTTONS = 128;
    public static final int CALL_SCREEN_ENDCALL_CONTACTS = 64;
    public static final int CALL_SCREEN_INCALL_ADD_CALL = 4;
    public static final int CALL_SCREEN_INCALL_BLUETOOTH = 32;
    public static final int CALL_SCREEN_INCALL_EXTRA_VOLUME = 2;
    public static final int CALL_SCREEN_INCALL_MENU = 1;
    public static final int CALL_SCREEN_INCALL_MUTE = 16;
    public static final int CALL_SCREEN_INCALL_SPEAKER = 8;
    public static final int CALL_SCREEN_NONE = 0;
    public static final int CLASS_STRING = 222;
    public static final int DEFAULT = 4;
    public static final int DESTINATION_ADDRESS = 332;
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;
    public static final int ERROR_UNKNOWN = -2000;
    public static final int ETHERNET_DHCP = 0;
    public static final int ETHERNET_STATIC_IP = 1;
    public static final int FAIL = -1;
    public static final int HIDE = 3;
    public static final int INVALID_ADDRESS = -36;
    public static final int INVALID_CALLBACK = -52;
    public static final int INVALID_DEVICE = -47;
    public static final int INVALID_EMERGENCY_NUMBER = -49;
    public static final int INVALID_INPUT_TYPE = -48;
    public static final int INVALID_LENGTH = -51;
    public static final int INVALID_LOCALE = -44;
    public static final int INVALID_MODE_TYPE = -43;
    public static final int INVALID_PACKAGE = -33;
    public static final int INVALID_PASSCODE = -32;
    public static final int INVALID_PERCENT_VALUE = -42;
    public static final int INVALID_PERMISSION = -37;
    public static final int INVALID_RING_TONE_TYPE = -34;
    public static final int INVALID_ROTATION_TYPE = -39;
    public static final int INVALID_SOUND_TYPE = -38;
    public static final int INVALID_STRING = -40;
    public static final int INVALID_STRING_TYPE = -41;
    public static final int INVALID_TIMEOUT = -45;
    public static final int INVALID_UID = -46;
    public static final int INVALID_VALUE = -50;
    public static final int ITALIC_TEXT_STYLE = 2;
    public static final int KERNEL_LOG = 2;
    public static final int LOCK_SCREEN_ADDITIONAL_INFO = 128;
    /**
     * LOCK_SCREEN_ALL is 1023, the OR of the ten lock-screen bits from 1 to 512. For example,
     * clock plus date is 1 | 16 = 17.
     */
    public static final int LOCK_SCREEN_ALL = 1023;
    public static final int LOCK_SCREEN_BATTERY_INFO = 2;
    public static final int LOCK_SCREEN_CARRIER_INFO = 4;
    public static final int LOCK_SCREEN_CLOCK = 1;
    public static final int LOCK_SCREEN_DATE = 16;
    public static final int LOCK_SCREEN_EMERGENCY_CALL = 8;
    public static final int LOCK_SCREEN_HELP_TEXT = 256;
    public static final int LOCK_SCREEN_NONE = 0;
    public static final int LOCK_SCREEN_NOTIFICATIONS = 512;
    public static final int LOCK_SCREEN_OWNER_INFO = 32;
    public static final int LOCK_SCREEN_SHORTCUT = 64;
    public static final int LOGCAT_LOG = 1;
    public static final int MEDIA_PLAYBACK = 3;
    public static final int MOTION = 1;
    public static final int MULTI_WINDOW_FIXED_STATE = 441;
    public static final int MULTI_WINDOW_PERCENTAGE = 442;
    public static final int NOTIFICATIONS = 5;
    /**
     * NOTIFICATIONS_ALL is 31, the OR of the five notification bits 1, 2, 4, 8 and 16.
     */
    public static final int NOTIFICATIONS_ALL = 31;
    public static final int NOTIFICATIONS_BATTERY_FULL = 2;
    public static final int NOTIFICATIONS_BATTERY_LOW = 1;
    public static final int NOTIFICATIONS_NITZ_SET_TIME = 16;
    public static final int NOTIFICATIONS_NONE = 0;
    public static final int NOTIFICATIONS_SAFE_VOLUME = 4;
    public static final int NOTIFICATIONS_STATUS_BAR = 8;
    public static final int NOT_SUPPORTED = -6;
    public static final int PACKAGE_STRING = 221;
    public static final int PALM_MOTION = 2;
    public static final int PERMISSION_DENIED = -4;
    public static final int POLICY_RESTRICTED = -7;
    public static final int POWER_DIALOG_ACCESSIBILITY = 1;
    public static final int POWER_DIALOG_AIRPLANEMODE = 32;
    /**
     * POWER_DIALOG_ALL is 1023 and covers the ten power-dialog bits from 1 to 512. For example,
     * POWEROFF | RESTART is 4 | 64 = 68.
     */
    public static final int POWER_DIALOG_ALL = 1023;
    public static final int POWER_DIALOG_BUGREPORT = 256;
    public static final int POWER_DIALOG_DATAMODETOGGLE = 16;
    public static final int POWER_DIALOG_EMERGENCY = 128;
    public static final int POWER_DIALOG_NONE = 0;
    public static final int POWER_DIALOG_POWEROFF = 4;
    public static final int POWER_DIALOG_RESTART = 64;
    public static final int POWER_DIALOG_SILENTMODE = 512;
    public static final int POWER_DIALOG_SLEEP = 8;
    public static final int POWER_DIALOG_TALKBACK = 2;
    /**
     * These three values match what getPowerSavingMode returns: 0 when neither setting is on, 1
     * for psm_switch and 2 for ultra_powersaving_mode.
     */
    public static final int POWER_SAVING_OFF = 0;
    public static final int POWER_SAVING_ON = 1;
    public static final int POWER_SAVING_ULTRA = 2;
    /**
     * The long-press modes occupy 0 to 2. getRecentLongPressMode's failure value of -1 lies
     * outside that range, so it cannot be mistaken for a mode.
     */
    public static final int RECENT_LONGPRESS_GLOBAL = 2;
    public static final int RECENT_LONGPRESS_HOME = 1;
    public static final int RECENT_LONGPRESS_OFF = 0;
    public static final int RESTORE = 2;
    public static final int RINGER = 2;
    public static final int RING_TONE_NOT_FOUND = -35;
    /**
     * The rotation values 0 to 3 follow the order of 0, 90, 180 and 270 degrees, and
     * ROTATION_CURRENT sits outside that range at -1.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_CURRENT = -1;
    public static final int SEALED_MODE_NOT_ACTIVE = -2;
    public static final int SEALED_OFF_STRING = 113;
    public static final int SEALED_ON_STRING = 112;
    public static final int SEALED_OPTION_STRING = 111;
    public static final int SEALED__MODE_ACTIVE = -3;
    public static final int SENSOR_ACCELEROMETER = 2;
    /**
     * SENSOR_ALL is 63, the OR of the six sensor bits from 1 to 32.
     */
    public static final int SENSOR_ALL = 63;
    public static final int SENSOR_GYROSCOPE = 1;
    public static final int SENSOR_LIGHT = 4;
    public static final int SENSOR_MAGNETIC = 32;
    public static final int SENSOR_NONE = 0;
    public static final int SENSOR_ORIENTATION = 8;
    public static final int SENSOR_PROXIMITY = 16;
    /**
     * SETTINGS_ALL is 511, the OR of the nine settings bits from 1 to 256.
     */
    public static final int SETTINGS_ALL = 511;
    public static final int SETTINGS_BACKUP_RESET = 64;
    public static final int SETTINGS_BLUETOOTH = 2;
    public static final int SETTINGS_DEVELOPER = 256;
    public static final int SETTINGS_FLIGHT_MODE = 4;
    public static final int SETTINGS_LANGUAGE = 32;
    public static final int SETTINGS_LOCK_SCREEN = 16;
    public static final int SETTINGS_MULTI_WINDOW = 8;
    public static final int SETTINGS_USERS = 128;
    public static final int SETTINGS_WIFI = 1;
    public static final int SHOW = 2;
    public static final int SOURCE_ADDRESS = 331;
    public static final int SUCCESS = 0;
    public static final int SYSTEM_SOUNDS = 1;
    public static final int USE_DEFAULT = 0;
    public static final int VOICE_CALL = 0;
    public static final int VOLUME_CONTROL_STREAM_DEFAULT = 0;
    public static final int VOLUME_CONTROL_STREAM_MUSIC = 3;
    public static final int VOLUME_CONTROL_STREAM_NOTIFICATION = 4;
    public static final int VOLUME_CONTROL_STREAM_RING = 2;
    public static final int VOLUME_CONTROL_STREAM_SYSTEM = 1;
    /**
     * The process-wide instance handed out by getInstance. It is created lazily under mSync and is
     * never replaced once set.
     */
    private static KnoxCustomManager gKnoxCustomManager = null;
    /**
     * Lock guarding the creation of both static fields, so concurrent first calls to getInstance
     * produce one instance and one ContextInfo.
     */
    private static final Object mSync = new Object();
    /**
     * Static and assigned only inside getInstance. Until that runs it is null, and the
     * EnterpriseLicenseManager.log calls receive that null.
     */
    private static ContextInfo mContextInfo = null;
    /**
     * Cached system ContentResolver. It stays null until the reflective lookup in
     * getContentResolver succeeds, so a failed lookup is retried on the next Settings read.
     */
    private ContentResolver gContentResolver = null;
    /**
     * Binder proxy cached by getService. It is assigned without locking, so concurrent first calls
     * may each perform the lookup, and the last assignment is kept.
     */
    private IKnoxCustomManager mService;

    /**
     * Reaches a system Context by reflectively calling ActivityThread.currentActivityThread and
     * then getSystemContext on the result, because this class holds no Context of its own. Any
     * exception is printed and swallowed, which leaves the cache null: this call returns null and
     * the next call tries again.
     */
    private ContentResolver getContentResolver() {
        if (this.gContentResolver == null) {
            try {
                // Obtain the system context through ActivityThread via reflection
                Class<?> classType = Class.forName("android.app.ActivityThread");
                Object curActivityThread = classType.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
                Method method = classType.getMethod("getSystemContext", new Class[0]);
                if (method != null) {
                    Context mContext = (Context) method.invoke(curActivityThread, new Object[0]);
                    // Cached here, so the reflection runs only until it first succeeds. Every
                    // Settings-backed getter after that reuses this resolver.
                    this.gContentResolver = mContext.getContentResolver();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.gContentResolver;
    }

    /**
     * Returns the shared instance, creating it and the static ContextInfo on first use. Both
     * checks run inside the same lock, so a caller of this method never sees the instance before
     * the ContextInfo is set.
     */
    public static KnoxCustomManager getInstance() {
        KnoxCustomManager knoxCustomManager;
        synchronized (mSync) {
            if (gKnoxCustomManager == null) {
                gKnoxCustomManager = new KnoxCustomManager();
            }
            if (mContextInfo == null) {
                mContextInfo = new ContextInfo();
            }
            // The field is copied to a local while the lock is still held, so the value returned
            // is the one published under mSync.
            knoxCustomManager = gKnoxCustomManager;
        }
        return knoxCustomManager;
    }

    /**
     * Package-private, so code outside this package must go through getInstance. An instance built
     * directly here does not create the ContextInfo.
     */
    KnoxCustomManager() {
    }

    /**
     * Looks up the binder registered under "knoxcustom" through ServiceManager and wraps it with
     * the Stub's asInterface. A null lookup leaves the field null, so the lookup repeats on the
     * next call. Every remote method calls this first and then reads mService directly, relying on
     * this method having stored the proxy.
     */
    private IKnoxCustomManager getService() {
        if (this.mService == null) {
            this.mService = IKnoxCustomManager.Stub.asInterface(ServiceManager.getService("knoxcustom"));
        }
        return this.mService;
    }

    /**
     * Asks the service whether the caller holds the named permission, without an
     * EnterpriseLicenseManager.log entry. A missing service and a RemoteException both yield
     * false, so false does not separate a refusal from a failed call.
     */
    public boolean checkEnterprisePermission(String permission) {
        if (getService() != null) {
            try {
                return this.mService.checkEnterprisePermission(permission);
            } catch (RemoteException e) {
                // This is the pattern used by every remote method that follows. The exception is
                // logged at warning level and not rethrown, and control falls through to the
                // method's own fallback return.
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * The EnterpriseLicenseManager.log entry is written before the service is looked up, so it is
     * recorded even when the service is missing. logType is passed through unchanged, and -1
     * (FAIL's value) is returned when no result came back.
     */
    public int copyAdbLog(int logType) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.copyAdbLog");
        if (getService() != null) {
            try {
                return this.mService.copyAdbLog(logType);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers locally with -6, the value of NOT_SUPPORTED. It ignores the list and makes no
     * service call or log entry.
     */
    public int deleteMessagesByIds(List<String> messageIds) {
        return -6;
    }

    /**
     * Gives the same local -6 answer as deleteMessagesByIds, and phoneNumber is never read.
     */
    public int deleteMessagesByNumber(String phoneNumber) {
        return -6;
    }

    /**
     * Unlike most calls that change state here, this one writes no EnterpriseLicenseManager.log
     * entry before forwarding. It returns -1 when the service is absent or the call throws.
     */
    public int dialEmergencyNumber(String phoneNumber) {
        if (getService() != null) {
            try {
                return this.mService.dialEmergencyNumber(phoneNumber);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Returns the service's list as received, or null when the service is absent or the call
     * fails. Callers must therefore handle null separately from an empty list.
     */
    public List<String> getAppBlockDownloadNamespaces() {
        if (getService() != null) {
            try {
                return this.mService.getAppBlockDownloadNamespaces();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Falls back to false, which is the same answer as a state the service reports as off.
     */
    public boolean getAppBlockDownloadState() {
        if (getService() != null) {
            try {
                return this.mService.getAppBlockDownloadState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Reads Settings.System accelerometer_rotation directly instead of asking the service. Only
     * the exact value 1 counts as on, so a missing setting (default 0) or a value such as 2 reads
     * as false.
     */
    public boolean getAutoRotationState() {
        if (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * type is forwarded unchanged, and false is the fallback for a missing service or a failed
     * call.
     */
    public boolean getBackupRestoreState(int type) {
        if (getService() != null) {
            try {
                return this.mService.getBackupRestoreState(type);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Converts the service's StatusbarIconItem into the public KnoxCustomStatusbarIconItem. It
     * copies the icon and each attribute and colour pair into a new array of the same length.
     */
    public KnoxCustomStatusbarIconItem getBatteryLevelColourItem() {
        if (getService() != null) {
            try {
                StatusbarIconItem mStatusbarIconItem = this.mService.getBatteryLevelColourItem();
                // A null item from the service passes through as null, the same value returned on
                // failure.
                if (mStatusbarIconItem == null) {
                    return null;
                }
                StatusbarIconItem.AttributeColour[] tempAttributeColour = mStatusbarIconItem.getAttributeColourArray();
                // A missing colour array is carried over as null, not as an empty array.
                if (tempAttributeColour == null) {
                    return new KnoxCustomStatusbarIconItem(mStatusbarIconItem.getIcon(), (KnoxCustomStatusbarIconItem.AttributeColour[]) null);
                }
                // The array is sized from the source, so slot indices line up one to one; a
                // three-slot source gives three slots here.
                KnoxCustomStatusbarIconItem item = new KnoxCustomStatusbarIconItem(mStatusbarIconItem.getIcon(), new KnoxCustomStatusbarIconItem.AttributeColour[tempAttributeColour.length]);
                for (int i = 0; i < tempAttributeColour.length; i++) {
                    // Each slot is read through getAttributeColour(i). A null slot is skipped and
                    // left unset, so with slot 1 null only slots 0 and 2 are filled.
                    StatusbarIconItem.AttributeColour currentCol = mStatusbarIconItem.getAttributeColour(i);
                    if (currentCol != null) {
                        item.setAttributeColour(i, currentCol.getAttribute(), currentCol.getColour());
                    }
                }
                return item;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Always returns 0 locally, with no service or Settings lookup.
     */
    public int getBluetoothVisibilityTimeout() {
        return 0;
    }

    /**
     * The result is read as a CALL_SCREEN_* mask. The fallback 0 equals CALL_SCREEN_NONE, so a
     * failed call looks like "nothing disabled".
     */
    public int getCallScreenDisabledItems() {
        if (getService() != null) {
            try {
                return this.mService.getCallScreenDisabledItems();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Reads the Settings.System key exactly as spelled here. Its default of 1 makes an absent
     * setting report true, and any non-zero value counts as on.
     */
    public boolean getChargingLEDState() {
        if (Settings.System.getInt(getContentResolver(), "led_indicator_charing", 1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to true, so a failed call reads the same as an enabled popup.
     */
    public boolean getCheckCoverPopupState() {
        if (getService() != null) {
            try {
                return this.mService.getCheckCoverPopupState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Reads psm_switch directly. getScreenPowerSavingState reads the same key and
     * getPowerSavingMode tests it second, so all three agree on this flag.
     */
    public boolean getCpuPowerSavingState() {
        if (Settings.System.getInt(getContentResolver(), "psm_switch", 0) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Always returns null, with no lookup.
     */
    public String getCustomOperatorName() {
        return null;
    }

    /**
     * The fallback 0 equals ETHERNET_DHCP, so a failed call cannot be told apart from a stored
     * value of 0.
     */
    public int getEthernetConfigurationType() {
        if (getService() != null) {
            try {
                return this.mService.getEthernetConfigurationType();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Falls back to true when the service is absent or the call throws.
     */
    public boolean getEthernetState() {
        if (getService() != null) {
            try {
                return this.mService.getEthernetState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Always returns null, without contacting the service.
     */
    public List<String> getExcludedMessagesNotifications() {
        return null;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getExtendedCallInfoState() {
        if (getService() != null) {
            try {
                return this.mService.getExtendedCallInfoState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Falls back to true, so a failed read reports the state as enabled.
     */
    public boolean getGearNotificationState() {
        if (getService() != null) {
            try {
                return this.mService.getGearNotificationState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Falls back to true, so a failed read reports the state as enabled.
     */
    public boolean getInfraredState() {
        if (getService() != null) {
            try {
                return this.mService.getInfraredState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * A fixed answer that consults neither the service nor the device. getKnoxCustomInternalSdkVer
     * turns it into "2.4.0".
     */
    public KnoxCustomSdkVersion getKnoxCustomSdkVer() {
        return KnoxCustomSdkVersion.KNOX_CUSTOM_SDK_VERSION_2_4;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getLTESettingState() {
        if (getService() != null) {
            try {
                return this.mService.getLTESettingState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * The result is read as a LOCK_SCREEN_* mask. Failure returns 0, which equals
     * LOCK_SCREEN_NONE.
     */
    public int getLockScreenHiddenItems() {
        if (getService() != null) {
            try {
                return this.mService.getLockScreenHiddenItems();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Always returns null, with no lookup.
     */
    public List<String> getMessageIdsMarkedToDelete() {
        return null;
    }

    /**
     * Reads Settings.System directly for the two types it handles, and treats a type as on when
     * either of its two keys is non-zero.
     */
    public boolean getMotionControlState(int type) {
        boolean result = false;
        switch (type) {
            // Case 1 has MOTION's value. It is false only when motion_pick_up and
            // motion_pick_up_to_call_out are both 0 or absent; for example, values 0 and 1 give
            // true.
            case 1:
                if (Settings.System.getInt(getContentResolver(), "motion_pick_up", 0) == 0 && Settings.System.getInt(getContentResolver(), "motion_pick_up_to_call_out", 0) == 0) {
                    return false;
                }
                return true;
            // Case 2 has PALM_MOTION's value and is true when motion_merged_mute_pause or
            // surface_palm_swipe is non-zero. The second key is read only when the first is 0,
            // because || short-circuits.
            case 2:
                if (Settings.System.getInt(getContentResolver(), "motion_merged_mute_pause", 0) != 0 || Settings.System.getInt(getContentResolver(), "surface_palm_swipe", 0) != 0) {
                    result = true;
                }
                return result;
            // Any other type, including 0 and negative values, reports false without reading any
            // setting.
            default:
                return false;
        }
    }

    /**
     * Reads Settings.Global rather than Settings.System. Its default of 1 makes an absent key
     * report true.
     */
    public boolean getPackageVerifierState() {
        if (Settings.Global.getInt(getContentResolver(), "package_verifier_enable", 1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to true, so a failed read reports the menu as locked.
     */
    public boolean getPowerMenuLockedState() {
        if (getService() != null) {
            try {
                return this.mService.getPowerMenuLockedState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Derives the mode from two Settings.System keys rather than asking the service.
     * ultra_powersaving_mode is tested first, so it wins: with both keys at 1 the result is 2,
     * with only psm_switch set it is 1, and with neither it is 0.
     */
    public int getPowerSavingMode() {
        if (Settings.System.getInt(getContentResolver(), "ultra_powersaving_mode", 0) != 0) {
            return 2;
        }
        if (Settings.System.getInt(getContentResolver(), "psm_switch", 0) != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the stored component string, or null when the service is absent or the call fails.
     */
    public String getRecentLongPressActivity() {
        if (getService() != null) {
            try {
                return this.mService.getRecentLongPressActivity();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * The fallback -1 lies outside the RECENT_LONGPRESS_* range of 0 to 2, so a caller can tell a
     * failed read from any real mode.
     */
    public int getRecentLongPressMode() {
        if (getService() != null) {
            try {
                return this.mService.getRecentLongPressMode();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getScreenOffOnHomeLongPressState() {
        if (getService() != null) {
            try {
                return this.mService.getScreenOffOnHomeLongPressState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getScreenOffOnStatusBarDoubleTapState() {
        if (getService() != null) {
            try {
                return this.mService.getScreenOffOnStatusBarDoubleTapState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Reads the same psm_switch key as getCpuPowerSavingState, so the two always agree for the
     * same stored setting.
     */
    public boolean getScreenPowerSavingState() {
        if (Settings.System.getInt(getContentResolver(), "psm_switch", 0) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads screen_off_timeout from Settings.System and divides it by 1000. Integer division
     * truncates, so 30000 gives 30 and 1500 gives 1, and a missing setting gives 0.
     */
    public int getScreenTimeout() {
        return Settings.System.getInt(getContentResolver(), "screen_off_timeout", 0) / 1000;
    }

    /**
     * Falls back to true when the service is absent or the call throws.
     */
    public boolean getScreenWakeupOnPowerState() {
        if (getService() != null) {
            try {
                return this.mService.getScreenWakeupOnPowerState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * The public name differs from the service method it calls, which is getExitUI. passCodeType
     * is forwarded unchanged, and null is returned on failure.
     */
    public String getSealedExitUI(int passCodeType) {
        if (getService() != null) {
            try {
                return this.mService.getExitUI(passCodeType);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Backed by the service's getHardKeyIntentState, with false on failure.
     */
    public boolean getSealedHardKeyIntentState() {
        if (getService() != null) {
            try {
                return this.mService.getHardKeyIntentState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Backed by getHideNotificationMessages. -1 on failure is distinct from a successful 0.
     */
    public int getSealedHideNotificationMessages() {
        if (getService() != null) {
            try {
                return this.mService.getHideNotificationMessages();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by getHomeActivity, returning the stored string or null on failure.
     */
    public String getSealedHomeActivity() {
        if (getService() != null) {
            try {
                return this.mService.getHomeActivity();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Backed by getInputMethodRestrictionState, with false on failure.
     */
    public boolean getSealedInputMethodRestrictionState() {
        if (getService() != null) {
            try {
                return this.mService.getInputMethodRestrictionState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Backed by getProKioskString, with mode passed through unchanged. null on failure is also
     * what a caller sees for an unset string if the service returns null.
     */
    public String getSealedModeString(int mode) {
        if (getService() != null) {
            try {
                return this.mService.getProKioskString(mode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Always returns 0 locally, and the argument is not read.
     */
    public int getSealedMultiWindowFixedState(int i) {
        return 0;
    }

    /**
     * Backed by getProKioskNotificationMessagesState, with true on failure.
     */
    public boolean getSealedNotificationMessagesState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskNotificationMessagesState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Converts the service's PowerItem list into a new list of KnoxCustomPowerItem. It copies id,
     * icon, intent, intent action and text field by field, in the same order.
     */
    public List<KnoxCustomPowerItem> getSealedPowerDialogCustomItems() {
        if (getService() != null) {
            try {
                List<PowerItem> items = this.mService.getProKioskPowerDialogCustomItems();
                // A null list from the service stays null, while an empty list becomes a new empty
                // list.
                if (items == null) {
                    return null;
                }
                List<KnoxCustomPowerItem> ret = new ArrayList<>();
                // A null element in the service list would make item.getId() throw a
                // NullPointerException. The RemoteException handler does not catch that, so it
                // would reach the caller.
                for (PowerItem item : items) {
                    ret.add(new KnoxCustomPowerItem(item.getId(), item.getIcon(), item.getIntent(), item.getIntentAction(), item.getText()));
                }
                return ret;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Sent without an EnterpriseLicenseManager.log entry, and returns false on failure.
     */
    public boolean getSealedPowerDialogCustomItemsState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskPowerDialogCustomItemsState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Returns a POWER_DIALOG_* mask, or -1 on failure. -1 has every bit set, so a caller must
     * compare against -1 before testing individual bits.
     */
    public int getSealedPowerDialogItems() {
        if (getService() != null) {
            try {
                return this.mService.getPowerDialogItems();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by getPowerDialogOptionMode, and falls back to 2.
     */
    public int getSealedPowerDialogOptionMode() {
        if (getService() != null) {
            try {
                return this.mService.getPowerDialogOptionMode();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 2;
    }

    /**
     * Backed by getProKioskState, with false on failure.
     */
    public boolean getSealedState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Backed by getProKioskStatusBarClockState, with true on failure.
     */
    public boolean getSealedStatusBarClockState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskStatusBarClockState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Backed by getProKioskStatusBarIconsState, with true on failure.
     */
    public boolean getSealedStatusBarIconsState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskStatusBarIconsState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Backed by getProKioskStatusBarMode, and falls back to 2.
     */
    public int getSealedStatusBarMode() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskStatusBarMode();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 2;
    }

    /**
     * Backed by getProKioskUsbMassStorageState, with true on failure.
     */
    public boolean getSealedUsbMassStorageState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskUsbMassStorageState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * addressType is forwarded unchanged. Besides RemoteException, this method also catches
     * SecurityException, which leads to null without any log line.
     */
    public String getSealedUsbNetAddress(int addressType) {
        if (getService() != null) {
            try {
                return this.mService.getProKioskUsbNetAddress(addressType);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            } catch (SecurityException e2) {
            }
        }
        return null;
    }

    /**
     * Backed by getProKioskUsbNetState, with false on failure.
     */
    public boolean getSealedUsbNetState() {
        if (getService() != null) {
            try {
                return this.mService.getProKioskUsbNetState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Backed by the service's getVolumeKeyAppState, with false on failure.
     */
    public boolean getSealedVolumeKeyAppState() {
        if (getService() != null) {
            try {
                return this.mService.getVolumeKeyAppState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Backed by getVolumeKeyAppsList. null on failure is distinct from an empty list.
     */
    public List<String> getSealedVolumeKeyAppsList() {
        if (getService() != null) {
            try {
                return this.mService.getVolumeKeyAppsList();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * Returns a SENSOR_* mask. 0 on failure equals SENSOR_NONE, so a failed read looks like "no
     * sensors disabled".
     */
    public int getSensorDisabled() {
        if (getService() != null) {
            try {
                return this.mService.getSensorDisabled();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Prefers the ril.serialnumber system property and falls back to ro.serialno when that
     * property is empty or equals the literal compared against. No service call is made.
     */
    public String getSerialNumber() {
        String serno = SystemProperties.get("ril.serialnumber");
        if (TextUtils.isEmpty(serno) || serno.equals("00000000000")) {
            serno = SystemProperties.get("ro.serialno");
        } else {
            serno = SystemProperties.get("ril.serialnumber");
        }
        return serno;
    }

    /**
     * Returns a SETTINGS_* mask. 0 on failure has no bits set, so it reads as nothing hidden.
     */
    public int getSettingsHiddenState() {
        if (getService() != null) {
            try {
                return this.mService.getSettingsHiddenState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Returns the stored text, or null when the service is absent or the call fails.
     */
    public String getStatusBarText() {
        if (getService() != null) {
            try {
                return this.mService.getStatusBarText();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return null;
    }

    /**
     * 0 on failure, which a caller cannot tell apart from a stored size of 0.
     */
    public int getStatusBarTextSize() {
        if (getService() != null) {
            try {
                return this.mService.getStatusBarTextSize();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * 0 on failure, a value that none of the *_TEXT_STYLE constants (1 to 3) uses.
     */
    public int getStatusBarTextStyle() {
        if (getService() != null) {
            try {
                return this.mService.getStatusBarTextStyle();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Falls back to true, so a failed read reports toasts as enabled.
     */
    public boolean getToastEnabledState() {
        if (getService() != null) {
            try {
                return this.mService.getToastEnabledState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * 0 on failure, indistinguishable from a stored gravity of 0.
     */
    public int getToastGravity() {
        if (getService() != null) {
            try {
                return this.mService.getToastGravity();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getToastGravityEnabledState() {
        if (getService() != null) {
            try {
                return this.mService.getToastGravityEnabledState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * 0 on failure, indistinguishable from a zero horizontal offset.
     */
    public int getToastGravityXOffset() {
        if (getService() != null) {
            try {
                return this.mService.getToastGravityXOffset();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * 0 on failure, indistinguishable from a zero vertical offset.
     */
    public int getToastGravityYOffset() {
        if (getService() != null) {
            try {
                return this.mService.getToastGravityYOffset();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getToastShowPackageNameState() {
        if (getService() != null) {
            try {
                return this.mService.getToastShowPackageNameState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * Reads torchlight_enable from Settings.System. Only 0 or an absent key reads as false; any
     * other value reads as true.
     */
    public boolean getTorchOnVolumeButtonsState() {
        if (Settings.System.getInt(getContentResolver(), "torchlight_enable", 0) == 0) {
            return false;
        }
        return true;
    }

    /**
     * -1 on failure.
     */
    public int getUserInactivityTimeout() {
        if (getService() != null) {
            try {
                return this.mService.getUserInactivityTimeout();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getVolumeButtonRotationState() {
        if (getService() != null) {
            try {
                return this.mService.getVolumeButtonRotationState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * 0 on failure equals VOLUME_CONTROL_STREAM_DEFAULT.
     */
    public int getVolumeControlStream() {
        if (getService() != null) {
            try {
                return this.mService.getVolumeControlStream();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 0;
    }

    /**
     * Falls back to true, so a failed read reports the panel as enabled.
     */
    public boolean getVolumePanelEnabledState() {
        if (getService() != null) {
            try {
                return this.mService.getVolumePanelEnabledState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * 20 on failure is an ordinary-looking value rather than an error code, so a failed read looks
     * like a stored delay of 20.
     */
    public int getWifiAutoSwitchDelay() {
        if (getService() != null) {
            try {
                return this.mService.getWifiAutoSwitchDelay();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return 20;
    }

    /**
     * Falls back to false when the service is absent or the call throws.
     */
    public boolean getWifiAutoSwitchState() {
        if (getService() != null) {
            try {
                return this.mService.getWifiAutoSwitchState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return false;
    }

    /**
     * -200 on failure. Like the delay fallback, it is a plain number rather than one of the error
     * codes.
     */
    public int getWifiAutoSwitchThreshold() {
        if (getService() != null) {
            try {
                return this.mService.getWifiAutoSwitchThreshold();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -200;
    }

    /**
     * Falls back to true when the service is absent or the call throws.
     */
    public boolean getWifiConnectedMessageState() {
        if (getService() != null) {
            try {
                return this.mService.getWifiConnectedMessageState();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return true;
    }

    /**
     * Reads Settings.Global wifi_watchdog_poor_network_test_enabled directly. 0 or an absent key
     * reads as false.
     */
    public boolean getWifiConnectionMonitorState() {
        if (Settings.Global.getInt(getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 0) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Takes no arguments. It writes its EnterpriseLicenseManager.log entry first and returns -1 if
     * the service is absent or throws.
     */
    public int removeLockScreen() {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.removeLockScreen");
        if (getService() != null) {
            try {
                return this.mService.removeLockScreen();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged after the EnterpriseLicenseManager.log entry, and the result
     * is the service's int or -1.
     */
    public int setAdbState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setAdbState");
        if (getService() != null) {
            try {
                return this.mService.setAdbState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The list is passed to the service as given, null included, with no copying or filtering on
     * this side.
     */
    public int setAppBlockDownloadNamespaces(List<String> namespaces) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setAppBlockDownloadNamespaces");
        if (getService() != null) {
            try {
                return this.mService.setAppBlockDownloadNamespaces(namespaces);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * A single flag is forwarded, with -1 on a missing service or a RemoteException.
     */
    public int setAppBlockDownloadState(boolean appBlockState) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setAppBlockDownloadState");
        if (getService() != null) {
            try {
                return this.mService.setAppBlockDownloadState(appBlockState);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Both stream type and volume are forwarded unchanged, and no range check happens on this
     * side.
     */
    public int setAudioVolume(int streamType, int volume) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setAudioVolume");
        if (getService() != null) {
            try {
                return this.mService.setAudioVolume(streamType, volume);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * rotationType is forwarded as given, with no check against the ROTATION_* values 0 to 3 or
     * -1.
     */
    public int setAutoRotationState(boolean autoRotationState, int rotationType) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setAutoRotationState");
        if (getService() != null) {
            try {
                return this.mService.setAutoRotationState(autoRotationState, rotationType);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * type and the flag are forwarded unchanged, with -1 on failure.
     */
    public int setBackupRestoreState(int type, boolean disableBackupService) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setBackupRestoreState");
        if (getService() != null) {
            try {
                return this.mService.setBackupRestoreState(type, disableBackupService);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Mirrors getBatteryLevelColourItem in the other direction: it builds a StatusbarIconItem from
     * the public item before sending it.
     */
    public int setBatteryLevelColourItem(KnoxCustomStatusbarIconItem statusbarIconItem) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setBatteryLevelColourItem");
        if (getService() != null) {
            try {
                // A null argument is still sent to the service as null rather than rejected here.
                if (statusbarIconItem == null) {
                    return this.mService.setBatteryLevelColourItem(null);
                }
                KnoxCustomStatusbarIconItem.AttributeColour[] tempAttributeColour = statusbarIconItem.getAttributeColourArray();
                // A null attribute array is sent as null, not as an empty array.
                if (tempAttributeColour == null) {
                    StatusbarIconItem statusbarItem = new StatusbarIconItem(statusbarIconItem.getIcon(), null);
                    return this.mService.setBatteryLevelColourItem(statusbarItem);
                }
                StatusbarIconItem statusbarItem2 = new StatusbarIconItem(statusbarIconItem.getIcon(), new StatusbarIconItem.AttributeColour[tempAttributeColour.length]);
                // Null slots are skipped and left unset at the same index, so positions survive
                // the conversion.
                for (int i = 0; i < tempAttributeColour.length; i++) {
                    KnoxCustomStatusbarIconItem.AttributeColour currentCol = statusbarIconItem.getAttributeColour(i);
                    if (currentCol != null) {
                        statusbarItem2.setAttributeColour(i, currentCol.getAttribute(), currentCol.getColour());
                    }
                }
                return this.mService.setBatteryLevelColourItem(statusbarItem2);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded after logging, with -1 on failure.
     */
    public int setBluetoothState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setBluetoothState");
        if (getService() != null) {
            try {
                return this.mService.setBluetoothState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers -6 locally, and the timeout is ignored.
     */
    public int setBluetoothVisibilityTimeout(int timeout) {
        return -6;
    }

    /**
     * The CALL_SCREEN_* values are bits, so a combination such as MUTE | SPEAKER = 16 | 8 = 24
     * arrives as one int. It is forwarded unchanged with disableTabs.
     */
    public int setCallScreenDisabledItems(boolean disableTabs, int callScreenProperties) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setCallScreenDisabledItems");
        if (getService() != null) {
            try {
                return this.mService.setCallScreenDisabledItems(disableTabs, callScreenProperties);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setChargingLEDState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setChargingLEDState");
        if (getService() != null) {
            try {
                return this.mService.setChargingLEDState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setCheckCoverPopupState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setCheckCoverPopupState");
        if (getService() != null) {
            try {
                return this.mService.setCheckCoverPopupState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Converts the flag into mode 1 or 0 and calls the service's setPowerSavingMode, the same
     * remote call used by setPowerSavingMode and setScreenPowerSavingState. Because true becomes 1
     * and false becomes 0, it can never request mode 2.
     */
    public int setCpuPowerSavingState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setCpuPowerSavingState");
        if (getService() != null) {
            try {
                return this.mService.setPowerSavingMode(value ? 1 : 0);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers -6 locally, and the name is not read.
     */
    public int setCustomOperatorName(String customOperatorName) {
        return -6;
    }

    /**
     * Takes no arguments and forwards a single request after logging, with -1 on failure.
     */
    public int setDeveloperOptionsHidden() {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setDeveloperOptionsHidden");
        if (getService() != null) {
            try {
                return this.mService.setDeveloperOptionsHidden();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * All five values are forwarded as given. No address string is parsed or checked on this side.
     */
    public int setEthernetConfiguration(int type, String ipAddress, String subnetMask, String gateway, String dnsServers) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setEthernetConfiguration");
        if (getService() != null) {
            try {
                return this.mService.setEthernetConfiguration(type, ipAddress, subnetMask, gateway, dnsServers);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setEthernetState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setEthernetState");
        if (getService() != null) {
            try {
                return this.mService.setEthernetState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers -6 locally, and neither argument is read.
     */
    public int setExcludedMessagesNotifications(boolean value, List<String> senderListID) {
        return -6;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setExtendedCallInfoState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setExtendedCallInfoState");
        if (getService() != null) {
            try {
                return this.mService.setExtendedCallInfoState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setGearNotificationState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setGearNotificationState");
        if (getService() != null) {
            try {
                return this.mService.setGearNotificationState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setGpsState(boolean gpsState) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setGpsState");
        if (getService() != null) {
            try {
                return this.mService.setGpsState(gpsState);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setInfraredState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setInfraredState");
        if (getService() != null) {
            try {
                return this.mService.setInfraredState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * componentName is passed as a plain string and is not parsed into a component here.
     */
    public int setInputMethod(String componentName, boolean enable) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setInputMethod");
        if (getService() != null) {
            try {
                return this.mService.setInputMethod(componentName, enable);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setLTESettingState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setLTESettingState");
        if (getService() != null) {
            try {
                return this.mService.setLTESettingState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * lockScreenItems is a LOCK_SCREEN_* mask forwarded together with the flag. For example, 1 |
     * 16 = 17 covers clock and date.
     */
    public int setLockScreenHiddenItems(boolean value, int lockScreenItems) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setLockScreenHiddenItems");
        if (getService() != null) {
            try {
                return this.mService.setLockScreenHiddenItems(value, lockScreenItems);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers -6 locally, and neither the path nor the type is read.
     */
    public int setLockscreenWallpaper(String path, int type) {
        return -6;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setMobileDataRoamingState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setMobileDataRoamingState");
        if (getService() != null) {
            try {
                return this.mService.setMobileDataRoamingState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setMobileDataState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setMobileDataState");
        if (getService() != null) {
            try {
                return this.mService.setMobileDataState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Any type is sent to the service, even though getMotionControlState handles only 1 and 2 and
     * reports false for the rest.
     */
    public int setMotionControlState(int type, boolean motionControlState) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setMotionControlState");
        if (getService() != null) {
            try {
                return this.mService.setMotionControlState(type, motionControlState);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setMultiWindowState(boolean enable) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setMultiWindowState");
        if (getService() != null) {
            try {
                return this.mService.setMultiWindowState(enable);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setPackageVerifierState(boolean packageVerifierState) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setPackageVerifierState");
        if (getService() != null) {
            try {
                return this.mService.setPackageVerifierState(packageVerifierState);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setPowerMenuLockedState(boolean powerMenuLocked) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setPowerMenuLockedState");
        if (getService() != null) {
            try {
                return this.mService.setPowerMenuLockedState(powerMenuLocked);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Any int is sent, including values outside the POWER_SAVING_* range of 0 to 2.
     * getPowerSavingMode later derives its answer from Settings rather than from this value.
     */
    public int setPowerSavingMode(int powerSavingMode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setPowerSavingMode");
        if (getService() != null) {
            try {
                return this.mService.setPowerSavingMode(powerSavingMode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The component string is forwarded unchanged, with -1 on failure.
     */
    public int setRecentLongPressActivity(String componentName) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setRecentLongPressActivity");
        if (getService() != null) {
            try {
                return this.mService.setRecentLongPressActivity(componentName);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * longPressMode is forwarded without a check against the RECENT_LONGPRESS_* range.
     */
    public int setRecentLongPressMode(int longPressMode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setRecentLongPressMode");
        if (getService() != null) {
            try {
                return this.mService.setRecentLongPressMode(longPressMode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setScreenOffOnHomeLongPressState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setScreenOffOnHomeLongPressState");
        if (getService() != null) {
            try {
                return this.mService.setScreenOffOnHomeLongPressState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setScreenOffOnStatusBarDoubleTapState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setScreenOffOnStatusBarDoubleTapState");
        if (getService() != null) {
            try {
                return this.mService.setScreenOffOnStatusBarDoubleTapState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Same conversion and remote call as setCpuPowerSavingState, so the two setters are
     * interchangeable in effect.
     */
    public int setScreenPowerSavingState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setScreenPowerSavingState");
        if (getService() != null) {
            try {
                return this.mService.setPowerSavingMode(value ? 1 : 0);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * timeout is forwarded without scaling, whereas getScreenTimeout divides the stored setting by
     * 1000. The stored unit therefore depends on what the service writes.
     */
    public int setScreenTimeout(int timeout) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setScreenTimeout");
        if (getService() != null) {
            try {
                return this.mService.setScreenTimeout(timeout);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setScreenWakeupOnPowerState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setScreenWakeupOnPowerState");
        if (getService() != null) {
            try {
                return this.mService.setScreenWakeupOnPowerState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Calls the service's setExitUI with both strings unchanged; the read side is getSealedExitUI.
     */
    public int setSealedExitUI(String keyCodes, String text) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedExitUI");
        if (getService() != null) {
            try {
                return this.mService.setExitUI(keyCodes, text);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setHardKeyIntentState, with -1 on failure.
     */
    public int setSealedHardKeyIntentState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedHardKeyIntentState");
        if (getService() != null) {
            try {
                return this.mService.setHardKeyIntentState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setHideNotificationMessages, with the int forwarded unchanged.
     */
    public int setSealedHideNotificationMessages(int value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedHideNotificationMessages");
        if (getService() != null) {
            try {
                return this.mService.setHideNotificationMessages(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setHomeActivity, with the string forwarded unchanged.
     */
    public int setSealedHomeActivity(String text) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedHomeActivity");
        if (getService() != null) {
            try {
                return this.mService.setHomeActivity(text);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setInputMethodRestrictionState.
     */
    public int setSealedInputMethodRestrictionState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedInputMethodRestrictionState");
        if (getService() != null) {
            try {
                return this.mService.setInputMethodRestrictionState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskString, with optionType and text forwarded unchanged.
     */
    public int setSealedModeString(int optionType, String text) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedModeString");
        if (getService() != null) {
            try {
                return this.mService.setProKioskString(optionType, text);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Answers -6 locally, and both arguments are ignored.
     */
    public int setSealedMultiWindowFixedState(int i, int i2) {
        return -6;
    }

    /**
     * Backed by setProKioskNotificationMessagesState.
     */
    public int setSealedNotificationMessagesState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedNotificationMessagesState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskNotificationMessagesState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Both passcodes are forwarded as plain strings, and neither is compared or checked on this
     * side.
     */
    public int setSealedPassCode(String oldPassCode, String newPassCode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedPassCode");
        if (getService() != null) {
            try {
                return this.mService.setPassCode(oldPassCode, newPassCode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Converts each KnoxCustomPowerItem into a PowerItem, keeping the order. Unlike most setters,
     * it writes no EnterpriseLicenseManager.log entry.
     */
    public int setSealedPowerDialogCustomItems(List<KnoxCustomPowerItem> items) {
        if (getService() != null) {
            try {
                List<PowerItem> tmp = new ArrayList<>();
                // A null list is sent as an empty list, so the service receives the same input for
                // null and for an empty list.
                if (items != null) {
                    for (KnoxCustomPowerItem item : items) {
                        // A null element would throw a NullPointerException at item.getId(), which
                        // escapes because only RemoteException is caught.
                        tmp.add(new PowerItem(item.getId(), item.getIcon(), item.getIntent(), item.getIntentAction(), item.getText()));
                    }
                }
                return this.mService.setProKioskPowerDialogCustomItems(tmp);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Writes no EnterpriseLicenseManager.log entry, and returns -1 on failure.
     */
    public int setSealedPowerDialogCustomItemsState(boolean state) {
        if (getService() != null) {
            try {
                return this.mService.setProKioskPowerDialogCustomItemsState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * items is a POWER_DIALOG_* mask; for example, POWEROFF | RESTART is 68.
     */
    public int setSealedPowerDialogItems(int items) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedPowerDialogItems");
        if (getService() != null) {
            try {
                return this.mService.setPowerDialogItems(items);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setPowerDialogOptionMode, with mode forwarded unchanged.
     */
    public int setSealedPowerDialogOptionMode(int mode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedPowerDialogOptionMode");
        if (getService() != null) {
            try {
                return this.mService.setPowerDialogOptionMode(mode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskState. The passcode travels as a plain string alongside the flag.
     */
    public int setSealedState(boolean state, String passcode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskState(state, passcode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskStatusBarClockState.
     */
    public int setSealedStatusBarClockState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedStatusBarClockState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskStatusBarClockState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskStatusBarIconsState.
     */
    public int setSealedStatusBarIconsState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedStatusBarIconsState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskStatusBarIconsState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskStatusBarMode, with the int forwarded unchanged.
     */
    public int setSealedStatusBarMode(int statusBarMode) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedStatusBarMode");
        if (getService() != null) {
            try {
                return this.mService.setProKioskStatusBarMode(statusBarMode);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskUsbMassStorageState.
     */
    public int setSealedUsbMassStorageState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedUsbMassStorageState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskUsbMassStorageState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskUsbNetAddresses. Neither address string is validated here.
     */
    public int setSealedUsbNetAddresses(String ipAddress, String subnetMask) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedUsbNetAddresses");
        if (getService() != null) {
            try {
                return this.mService.setProKioskUsbNetAddresses(ipAddress, subnetMask);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setProKioskUsbNetState.
     */
    public int setSealedUsbNetState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedUsbNetState");
        if (getService() != null) {
            try {
                return this.mService.setProKioskUsbNetState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by the service's setVolumeKeyAppState.
     */
    public int setSealedVolumeKeyAppState(boolean state) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedVolumeKeyAppState");
        if (getService() != null) {
            try {
                return this.mService.setVolumeKeyAppState(state);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Backed by setVolumeKeyAppsList. The list goes through as given, null included.
     */
    public int setSealedVolumeKeyAppsList(List<String> apps) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSealedVolumeKeyAppsList");
        if (getService() != null) {
            try {
                return this.mService.setVolumeKeyAppsList(apps);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * sensors is a SENSOR_* mask; for example, light plus proximity is 4 | 16 = 20. It is
     * forwarded with the flag.
     */
    public int setSensorDisabled(boolean disableSensors, int sensors) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSensorDisabled");
        if (getService() != null) {
            try {
                return this.mService.setSensorDisabled(disableSensors, sensors);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * settingsFlags is a SETTINGS_* mask; for example, Wi-Fi plus Bluetooth is 1 | 2 = 3.
     */
    public int setSettingsHiddenState(boolean value, int settingsFlags) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSettingsHiddenState");
        if (getService() != null) {
            try {
                return this.mService.setSettingsHiddenState(value, settingsFlags);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Text, size and style are forwarded unchanged. The matching getters read each part back
     * separately.
     */
    public int setStatusBarText(String text, int size, int style) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setStatusBarText");
        if (getService() != null) {
            try {
                return this.mService.setStatusBarText(text, size, style);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setStayAwakeState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setStayAwakeState");
        if (getService() != null) {
            try {
                return this.mService.setStayAwakeState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Language and country are forwarded as separate strings and are not combined or checked here.
     */
    public int setSystemLocale(String language, String country) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSystemLocale");
        if (getService() != null) {
            try {
                return this.mService.setSystemLocale(language, country);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * type and path are forwarded unchanged, and the path is not opened here.
     */
    public int setSystemRingtone(int type, String path) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSystemRingtone");
        if (getService() != null) {
            try {
                return this.mService.setSystemRingtone(type, path);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Takes no arguments and forwards one request after logging.
     */
    public int setSystemSoundsSilent() {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setSystemSoundsSilent");
        if (getService() != null) {
            try {
                return this.mService.setSystemSoundsSilent();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setToastEnabledState(boolean isToastEnabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setToastEnabledState");
        if (getService() != null) {
            try {
                return this.mService.setToastEnabledState(isToastEnabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Gravity and both offsets go in one call. They are read back separately through
     * getToastGravity, getToastGravityXOffset and getToastGravityYOffset.
     */
    public int setToastGravity(int gravity, int x, int y) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setToastGravity");
        if (getService() != null) {
            try {
                return this.mService.setToastGravity(gravity, x, y);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setToastGravityEnabledState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setToastGravityEnabledState");
        if (getService() != null) {
            try {
                return this.mService.setToastGravityEnabledState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setToastShowPackageNameState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setToastShowPackageNameState");
        if (getService() != null) {
            try {
                return this.mService.setToastShowPackageNameState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Goes through the service, while getTorchOnVolumeButtonsState reads torchlight_enable from
     * Settings directly.
     */
    public int setTorchOnVolumeButtonsState(boolean torchOnVolumeButtonsState) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setTorchOnVolumeButtonsState");
        if (getService() != null) {
            try {
                return this.mService.setTorchOnVolumeButtonsState(torchOnVolumeButtonsState);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setUnknownSourcesState(boolean allow) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setUnknownSourcesState");
        if (getService() != null) {
            try {
                return this.mService.setUnknownSourcesState(allow);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The UsbDevice, package name and user id are forwarded unchanged.
     */
    public int setUsbDeviceDefaultPackage(UsbDevice device, String packageName, int userId) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setUsbDeviceDefaultPackage");
        if (getService() != null) {
            try {
                return this.mService.setUsbDeviceDefaultPackage(device, packageName, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * timeout is forwarded unchanged. getUserInactivityTimeout returns -1 on failure.
     */
    public int setUserInactivityTimeout(int timeout) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setUserInactivityTimeout");
        if (getService() != null) {
            try {
                return this.mService.setUserInactivityTimeout(timeout);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setVolumeButtonRotationState(boolean enable) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setVolumeButtonRotationState");
        if (getService() != null) {
            try {
                return this.mService.setVolumeButtonRotationState(enable);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * stream is forwarded without a check against the VOLUME_CONTROL_STREAM_* values.
     */
    public int setVolumeControlStream(int stream) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setVolumeControlStream");
        if (getService() != null) {
            try {
                return this.mService.setVolumeControlStream(stream);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setVolumePanelEnabledState(boolean isVolumeEnabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setVolumePanelEnabledState");
        if (getService() != null) {
            try {
                return this.mService.setVolumePanelEnabledState(isVolumeEnabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * delay is forwarded unchanged. The getter's failure value of 20 looks like a normal delay.
     */
    public int setWifiAutoSwitchDelay(int delay) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiAutoSwitchDelay");
        if (getService() != null) {
            try {
                return this.mService.setWifiAutoSwitchDelay(delay);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setWifiAutoSwitchState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiAutoSwitchState");
        if (getService() != null) {
            try {
                return this.mService.setWifiAutoSwitchState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * threshold is forwarded unchanged. The getter's failure value is -200.
     */
    public int setWifiAutoSwitchThreshold(int threshold) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiAutoSwitchThreshold");
        if (getService() != null) {
            try {
                return this.mService.setWifiAutoSwitchThreshold(threshold);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setWifiConnectedMessageState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiConnectedMessageState");
        if (getService() != null) {
            try {
                return this.mService.setWifiConnectedMessageState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Goes through the service, while getWifiConnectionMonitorState reads the Settings.Global key
     * directly.
     */
    public int setWifiConnectionMonitorState(boolean enabled) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiConnectionMonitorState");
        if (getService() != null) {
            try {
                return this.mService.setWifiConnectionMonitorState(enabled);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * The flag is forwarded unchanged, with -1 on failure.
     */
    public int setWifiNetworkNotificationState(boolean value) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiNetworkNotificationState");
        if (getService() != null) {
            try {
                return this.mService.setWifiNetworkNotificationState(value);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * SSID and password are forwarded as plain strings. This overload and the four-argument one
     * write the same EnterpriseLicenseManager.log text, so the log does not tell them apart.
     */
    public int setWifiState(boolean enabled, String ssid, String passwd) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiState");
        if (getService() != null) {
            try {
                return this.mService.setWifiState(enabled, ssid, passwd);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Calls the service's setWifiStateEap with the eap and phase2 strings unchanged, and returns
     * -1 on failure.
     */
    public int setWifiState(boolean enabled, String ssid, String eap, String phase2) {
        EnterpriseLicenseManager.log(mContextInfo, "KnoxCustomManager.setWifiState");
        if (getService() != null) {
            try {
                return this.mService.setWifiStateEap(enabled, ssid, eap, phase2);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with KnoxCustomManager service", e);
            }
        }
        return -1;
    }

    /**
     * Listed in increasing order, and getKnoxCustomSdkVer returns the last constant.
     */
    public enum KnoxCustomSdkVersion {
        KNOX_CUSTOM_SDK_VERSION_1,
        KNOX_CUSTOM_SDK_VERSION_2,
        KNOX_CUSTOM_SDK_VERSION_2_4;

        /**
         * Builds a three-part dotted version from the constant's name. It drops the prefix and its
         * underscore and turns the remaining underscores into dots, so KNOX_CUSTOM_SDK_VERSION_2_4
         * gives "2_4" and then "2.4".
         */
        public String getKnoxCustomInternalSdkVer() {
            int dotCount = 0;
            String name = toString();
            // "N/A" is kept only for a name without the prefix, and none of the three constants
            // lacks it.
            String version = "N/A";
            if (name.startsWith("KNOX_CUSTOM_SDK_VERSION")) {
                // substring(24) works because the prefix tested above is 23 characters long and
                // the underscore after it makes 24.
                version = name.substring(24).replace('_', '.');
            }
            // Counts the dots already present, which decides how many ".0" parts are still needed.
            byte[] bytes = version.getBytes();
            for (byte b : bytes) {
                if (b == '.') {
                    dotCount++;
                }
            }
            // Pad to a three-part version string
            for (; dotCount < 2; dotCount++) {
                // Each pass adds one part. "2.4" has one dot and gains one ".0" to become "2.4.0",
                // "1" gains two to become "1.0.0", and a string with two or more dots is returned
                // unchanged.
                version = version + ".0";
            }
            return version;
        }
    }
}
