/*
 * Relays a proximity broadcast to listeners registered under string keys, and keeps the last state
 * seen. One instance holds the application context. Adding the first listener registers the
 * receiver and removing the last one unregisters it, so the broadcast is heard only while a
 * listener exists. Each broadcast stores the new state, then calls every listener with it.
 */
package com.samsung.sta.mi.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.sta.mi.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class VRWatcher {
    private static final String LOG_TAG = "VRWatcher";
    public static String ACTION_PROXIMITY_SENSOR = "android.intent.action.proximity_sensor";
    public static final String VR_SETUPWIZ_COMPLETED = "vr_setupwizard_completed";
    public static String PKG_VERIFIER_ENABLE = "package_verifier_enable";
    private IntentFilter mFilter;
    private Map<String, VRWatcherListener> mListener;
    private static VRWatcher gObj = null;
    private boolean mProximity = false;
    private boolean mRegistered;
    private Context mContext;

    /**
     * Reads the state from the intent's type: "1" means on, and any other type means off.
     */
    private final BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals(ACTION_PROXIMITY_SENSOR)) {
                boolean prox = i.getType().equals("1") ? true : false;
                if (!prox) {
                    Log.i(LOG_TAG, "PROXIMITY OFF");
                } else {
                    Log.i(LOG_TAG, "PROXIMITY ON");
                }
                onVREvent(prox);
            }
        }
    };

    private VRWatcher(Context context) {
        mContext = context;
        mListener = new HashMap<>();
        mFilter = new IntentFilter(ACTION_PROXIMITY_SENSOR);
        // the state comes as the intent's type, so the filter takes any type
        try {
            mFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
    }

    /**
     * Creates the single instance on first call and stores the application context, whatever
     * context that caller passes.
     */
    public static synchronized VRWatcher getInstance(Context context) {
        if (null == gObj) {
            gObj = new VRWatcher(context.getApplicationContext());
        }
        return gObj;
    }

    /**
     * Registers only when not already registered and at least one listener exists.
     */
    private synchronized void startWatch() {
        if (mRegistered || (0 == mListener.size())) return;
        try {
            mRegistered = true;
            mContext.registerReceiver(mRecevier, mFilter);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
    }

    private synchronized void stopWatch() {
        if (!mRegistered || (mListener.size() > 0)) return;
        try {
            mRegistered = false;
            mContext.unregisterReceiver(mRecevier);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }
    }

    /**
     * Returns false until the first broadcast arrives, then the last state received.
     */
    public synchronized boolean getProximityState() {
        return mProximity;
    }

    synchronized void onVREvent(boolean proximity) {
        mProximity = proximity;
        for (VRWatcherListener listener : mListener.values()) {
            listener.onVREvent(mProximity);
        }
    }

    /**
     * A non-null listener replaces any earlier one under the same key. A null listener removes the
     * key, and the receiver is unregistered once no listener is left.
     */
    public void setListener(String key, VRWatcherListener listener) {
        if (listener != null) {
            mListener.put(key, listener);
            startWatch();
        } else {
            mListener.remove(key);
            stopWatch();
        }
    }

    /**
     * Receives true for a proximity-on broadcast and false otherwise.
     */
    public interface VRWatcherListener {
        void onVREvent(boolean proximity);
    }
}
