/*
 * Logs how far the wall clock has moved relative to boot time each time the broadcast it is
 * registered for arrives.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.sta.mi.utils.HelperUtils;
import com.samsung.sta.mi.utils.Log;

public class DateTimeReceiver extends BroadcastReceiver {

    private static final String TAG = "RMDTReceiver";
    /**
     * Wall-clock time at boot in milliseconds, seeded from HelperUtils.mSystemTime and refreshed
     * on every broadcast, so each difference is measured against the previous broadcast.
     */
    private static long systemTime = HelperUtils.mSystemTime;

    @Override
    public void onReceive(Context context, Intent intent) { 
        Log.d(TAG, "DateTime Changed - " + intent.getAction());
        Log.d(TAG, String.format("CurrentTime: %d, ElapseTime: %d",
                (System.currentTimeMillis() / 1000), SystemClock.elapsedRealtime() / 1000));
        // Current time minus elapsed realtime estimates boot time; setting the clock 60 s forward
        // raises it by 60000 ms, which gives a difference of 60.
        int timeDiff = (int)((System.currentTimeMillis() - SystemClock.elapsedRealtime() - systemTime) / 1000);
        systemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Log.d(TAG, "Time difference: " + timeDiff); 
       
    }

}
