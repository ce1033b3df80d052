/*
 * Holds one process-wide instance with the application context and a Handler, and lets any thread
 * ask for a toast. showToast packs the text and a short/long code into a Message Bundle and posts
 * it, and the Handler then shows the toast on the thread it was created on. createInstance must
 * run before showToast, which otherwise does nothing.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.TimeZone;

public class HelperUtils {
    private static final String LOG_TAG = "HelperUtils";

    private static HelperUtils gObject = null;
    public final Handler mHandler;

    /**
     * Wall-clock time of boot in epoch milliseconds, fixed at class load. For example, 1,000,000
     * now minus 400,000 since boot gives 600,000.
     */
    public static final long mSystemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    /**
     * Default time zone captured once at class load, so a later zone change is not reflected here.
     */
    public static final TimeZone mTimezone = TimeZone.getDefault();

    public static final int SHOW_TOAST_SHORT = 0x01;
    public static final int SHOW_TOAST_LONG = 0x02;
    public static final String KEY_TOAST_MSG = "ToastMsg";

    public final Context mAppContext;

    /**
     * Keeps the application context instead of the caller's. Later calls return the first instance
     * and ignore their context.
     */
    public static synchronized HelperUtils createInstance(Context context) {
        if (gObject == null)
            gObject = new HelperUtils(context.getApplicationContext());

        return gObject;
    }

    public static synchronized HelperUtils getInstance() {
        return gObject;
    }

    public static synchronized void showToast(String toastMsg, boolean bLongDuration) {
        if (gObject != null) {
            Message toastMsgNotifier = Message.obtain();
            if (bLongDuration == false)
                toastMsgNotifier.what = SHOW_TOAST_SHORT;
            else
                toastMsgNotifier.what = SHOW_TOAST_LONG;

            Bundle mesgData = new Bundle();
            mesgData.putString(KEY_TOAST_MSG, toastMsg);
            toastMsgNotifier.setData(mesgData);

            gObject.sendMessage(toastMsgNotifier);
        }
    }

    private HelperUtils(Context context) {
        mAppContext = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so
        // createInstance must be called on a thread that has one, such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null)
                    return;

                switch(msg.what) {
                    case SHOW_TOAST_LONG:
                    case SHOW_TOAST_SHORT: {
                        Bundle mesgData = msg.getData();
                        if (mesgData == null)
                            break;

                        String toastMsg = mesgData.getString(KEY_TOAST_MSG);
                        if (toastMsg != null) {
                            boolean bLongDuration = (msg.what == SHOW_TOAST_LONG);

                            android.util.Log.d(LOG_TAG, toastMsg);
                            Toast.makeText(mAppContext, toastMsg, bLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        };
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
}
