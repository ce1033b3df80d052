/*
 * Turns NFC on or off, and brings up NFC with the "SBeam_on_off" preference set, by calling
 * NfcAdapter methods through reflection. Both methods make at most RETRY_CNT attempts, logging
 * each failure and sleeping 20 ms when the caught throwable is a DeadObjectException. A missing
 * adapter ends either method at once, without retries.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.DeadObjectException;

import java.lang.reflect.Method;

public class NfcUtil {
    private static final String LOG_TAG = "NfcUtil";
    private static final int RETRY_CNT = 3;

    public static void enable(Context context, boolean enable) {
        // The post-decrement test passes for 3, 2 and 1, giving three attempts. An adapter already
        // in the requested state returns without calling anything, and a successful invoke breaks
        // out of the loop.
        int retry = RETRY_CNT;
        while (retry-- != 0) {
            try {
                NfcAdapter mNFC = NfcAdapter.getDefaultAdapter(context);
                if (mNFC == null) {
                    Log.i(LOG_TAG, "this platform doesn't support NFC! ");
                    return;
                }

                if (mNFC.isEnabled() == enable) {
                    Log.i(LOG_TAG, "NFC is already " + ((!enable) ? "disabled" : "enabled"));
                    return;
                }
                // The method is looked up by name at run time because enable and disable are not
                // part of the public SDK.
                String methodName = (!enable) ? "disable" : "enable";
                Method setNFC = NfcAdapter.class.getMethod(methodName);
                setNFC.invoke(mNFC);
                break;
            } catch (Throwable e) {
                Log.i(LOG_TAG, ((!enable) ? "disable" : "enable") + " Failed ", e);
                // Wait briefly before retrying if the NFC service died
                if (e instanceof DeadObjectException) {
                    Log.i(LOG_TAG, "NFC Service is died!!");
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
    }

    public static final String PREFERENCE_NAME = "pref_sbeam";
    public static final String SBEAM_SUPPORT = "SBeam_support";
    public static final String SBEAM_ONOFF = "SBeam_on_off";

    /**
     * Adapter state codes compared with the getAdapterState result below; only 2, 3 and 5 are
     * tested.
     */
    private static final int STATE_OFF = 1;
    private static final int STATE_TURNING_ON = 2;
    private static final int STATE_ON = 3;
    private static final int STATE_TURNING_OFF = 4;
    private static final int STATE_CARD_MODE_ON = 5;


    @SuppressWarnings("deprecation")
    public static void enableSbeam(Context context) {
        // Same three-attempt loop as enable. Every method is looked up before any state changes,
        // so a NoSuchMethodException leaves NFC untouched; it is logged and the loop tries again.
        int retry = RETRY_CNT;
        while (retry-- != 0) {
            try {
                NfcAdapter mNFC = NfcAdapter.getDefaultAdapter(context);
                if (mNFC != null) {
                    SharedPreferences.Editor editorSBeam;
                    Method nfcAdapterGetAdapterState;
                    Method enableNFC;
                    Method enableReaderMode;
                    Method enableNDEF;
                    Method isNdefPushEnabled;

                    nfcAdapterGetAdapterState = NfcAdapter.class.getMethod("getAdapterState");
                    enableNFC = NfcAdapter.class.getMethod("enable");
                    enableReaderMode = NfcAdapter.class.getMethod("readerEnable");
                    enableNDEF = NfcAdapter.class.getMethod("enableNdefPush");
                    isNdefPushEnabled = NfcAdapter.class.getMethod("isNdefPushEnabled");

                    // Get Adapter State
                    nfcAdapterGetAdapterState.invoke(mNFC);

                    // Writes the on/off flag into the settings package's shared preferences,
                    // reached through createPackageContext, and commit() writes synchronously.
                    // This happens before any NFC call, so the flag stays set even if the calls
                    // below fail.
                    SharedPreferences sharedPrefs = context.createPackageContext("com.android.settings",
                            0).getSharedPreferences(NfcUtil.PREFERENCE_NAME,
                            Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                    editorSBeam = sharedPrefs.edit();
                    editorSBeam.putBoolean(NfcUtil.SBEAM_ONOFF, true);
                    editorSBeam.commit();

                    // Card mode (5) turns on reader mode. On (3) or turning on (2) enables NDEF
                    // push only when it is not already enabled. Any other state turns NFC on. The
                    // state is read again for each comparison, so it can change between reads.
                    if ((Integer) nfcAdapterGetAdapterState.invoke(mNFC) != STATE_CARD_MODE_ON) {
                        if ((Integer) nfcAdapterGetAdapterState.invoke(mNFC) == STATE_ON
                                || (Integer) nfcAdapterGetAdapterState.invoke(mNFC) == STATE_TURNING_ON) {
                            boolean isNdefEnabled = (boolean) isNdefPushEnabled.invoke(mNFC);
                            if (!isNdefEnabled)
                                enableNDEF.invoke(mNFC);
                        } else {
                            // Enable the NFC
                            enableNFC.invoke(mNFC);
                        }
                    } else {
                        // In Card mode. Reader mode enable
                        enableReaderMode.invoke(mNFC);
                    }

                } else {
                    Log.w(LOG_TAG, "this platform doesn't support NFC! ");
                    return;
                }
                // Reached only after a full pass without an exception.
                break;
            } catch (NoSuchMethodException e) {
                Log.e(LOG_TAG, "NoSuchMethod" + e.getMessage());
            } catch (Throwable e) {
                Log.e(LOG_TAG, "enable Failed" + e.getMessage());
                // Wait briefly before retrying if the NFC service died
                if (e instanceof DeadObjectException) {
                    Log.e(LOG_TAG, "NFC Service is died!!");
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
    }

}
