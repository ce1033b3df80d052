/*
 * Holds one process-wide receiver for ACTION_CLOSE_SYSTEM_DIALOGS, registered by startMonitoring
 * and removed by stopMonitoring. When the broadcast's reason is the home key, it starts the demo
 * package that StaUtils names.
 */
package com.samsung.sta.mi.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.Log;

/**
 * While monitoring (the demo app is the demo loop's launcher), a press on the home button brings
 * the demo app back to the front.
 */
public class HomeButtonObserver {

    private static final String TAG = "HomeButtonObserver";
    private static final String REASON_HOME_KEY = "homekey";

    private static HomeButtonObserver gObj = null;

    private final Context mContext;
    /**
     * Tracks registration, so repeated start or stop calls neither register twice nor unregister a
     * receiver that is not registered.
     */
    private boolean mMonitoring;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same broadcast also arrives for other reasons; only "homekey" acts.
            if (REASON_HOME_KEY.equals(intent.getStringExtra("reason"))) {
                String demoPkg = StaUtils.getRetailDemoPackageName(mContext);
                Log.d(TAG, "Home button pressed, start " + demoPkg);
                // When no demo package is set, nothing is started.
                if (demoPkg != null) {
                    StaUtils.startDemoApplication(mContext, demoPkg, true);
                }
            }
        }
    };

    private HomeButtonObserver(Context context) {
        mContext = context;
    }

    public static synchronized HomeButtonObserver getInstance(Context context) {
        if (gObj == null) {
            // The application context is kept, so the singleton holds no activity.
            gObj = new HomeButtonObserver(context.getApplicationContext());
        }
        return gObj;
    }

    public synchronized void startMonitoring() {
        if (!mMonitoring) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            mMonitoring = true;
        }
    }

    public synchronized void stopMonitoring() {
        if (mMonitoring) {
            mContext.unregisterReceiver(mReceiver);
            mMonitoring = false;
        }
    }
}
