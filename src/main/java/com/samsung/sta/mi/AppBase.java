/*
 * Application base that routes intent broadcasts through one Handler, so callers on any thread can
 * send them, optionally after a delay. broadcastIntent packs the intent and delay into a Message.
 * sendMessage hands it to the handler held by the static mAppContext instance, and appMessage
 * unpacks it and calls sendBroadcast. The constructor must run before any static send, because it
 * publishes the instance and creates the handler; it also caches the calling user id.
 */
package com.samsung.sta.mi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.UserHandle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.samsung.sta.mi.utils.ReflectionUtils;

public class AppBase extends MultiDexApplication {
    private static final String LOG_TAG = "AppBase";
    protected static AppBase mAppContext;

    /**
     * Approximate boot time in epoch milliseconds: wall clock minus time since boot, e.g.
     * 1,000,000 minus 400,000 gives 600,000.
     */
    public static long mSystemTime;
    public static int myUserId;

    public static final int BROADCAST_INTENT = 1;
    public static final String BROADCAST_INTENT_DATA = "BROADCAST_INTENT_DATA";
    public static final String BROADCAST_INTENT_DELAY = "BROADCAST_INTENT_DELAY";

    static {
        mSystemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    private Handler mHandler;

    public AppBase() {
        Log.d(LOG_TAG, "AppBase.Constructor");
        mAppContext = this;
        // The no-argument Handler binds to the Looper of the thread constructing the application,
        // so messages it delivers run appMessage on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                appMessage(msg);
            }
        };
        initialize();
    }

    public static boolean broadcastIntent(Intent intent) {
        return broadcastIntent(intent, 0);
    }

    /**
     * Returns false when no handler exists, otherwise the handler's enqueue result; a delay of
     * 5000 makes appMessage re-post the message and broadcast about five seconds later.
     */
    public static boolean broadcastIntent(Intent intent, long delay) {
        Message message = Message.obtain();
        message.what = BROADCAST_INTENT;
        Bundle data = new Bundle();
        data.putParcelable(BROADCAST_INTENT_DATA, intent);
        data.putLong(BROADCAST_INTENT_DELAY, delay);
        message.setData(data);
        return sendMessage(message);
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Stays 0 when the reflective call yields null; a non-Integer result is logged and leaves the
     * previous value untouched.
     */
    private static int loadUserId() {
        Object obj = ReflectionUtils.invokeStaticMethod(UserHandle.class, "getCallingUserId", null);
        try {
            if (obj == null)
                myUserId = 0;
            else
                myUserId = (Integer) obj;
        } catch (ClassCastException e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "ClassCastException", e);
        }
        return myUserId;
    }

    private void initialize() {
        loadUserId();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Requires the constructor to have run first, as mAppContext is dereferenced without a check.
     */
    public static boolean sendMessage(Message message) {
        if (mAppContext.mHandler == null)
            return false;

        return mAppContext.mHandler.sendMessage(message);
    }

    public void appMessage(Message message) {
        if (message == null)
            return;

        switch (message.what) {
            case BROADCAST_INTENT:
                Bundle bundle = message.getData();
                if (bundle == null)
                    break;
                Intent intent = bundle.getParcelable(BROADCAST_INTENT_DATA);
                if (intent == null)
                    break;
                long delay = bundle.getLong(BROADCAST_INTENT_DELAY);
                com.samsung.sta.mi.utils.Log.d(LOG_TAG, "Sending to user " + myUserId + ": " + intent.toString()
                        + " after " + delay);
                // A delayed broadcast is posted back to the handler, so its thread is not blocked.
                if (delay > 0) {
                    // Cleared before the copy is made so the re-posted message broadcasts on
                    // arrival instead of being delayed again.
                    bundle.putLong(BROADCAST_INTENT_DELAY, 0);
                    mHandler.sendMessageDelayed(Message.obtain(message), delay);
                    break;
                }
                sendBroadcast(intent);
            default:
                break;
        }
    }
}
