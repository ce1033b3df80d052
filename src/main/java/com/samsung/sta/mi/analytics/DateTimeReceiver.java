package com.samsung.sta.mi.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.HelperUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.TimeZone;

/**
 * Logs date, time and timezone broadcasts as change events, using a per-process snapshot of the
 * wall-clock boot offset.
 */
public class DateTimeReceiver extends BroadcastReceiver {

    private static final String TAG = "DateTime.Analytics";

    /**
     * Wall-clock time minus elapsed realtime, i.e. the boot moment on the wall clock; it stays
     * constant unless the clock is set, so any change measures the jump.
     */
    private static long systemTime = HelperUtils.mSystemTime;

    private static TimeZone lastTimezone = HelperUtils.mTimezone;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, "DateTime Changed - " + action);
        // Example: if the clock is moved forward 60000 ms, the boot offset grows by 60000, so the
        // difference is 60000; it is negative for a backward set.
        long differenceInMs = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) - systemTime;
        // Re-snapshot so the next broadcast measures only its own jump, not the sum of all earlier
        // ones.
        systemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        // get current local time
        String currentTime = DeviceUtils.getCurrentLocalTime();

        // get previous local time: the clock stood the jump earlier
        String previousTime = DeviceUtils.addLocalTime(currentTime, -differenceInMs);

        // stores singleton object of list of events
        DateTimeChangeLogger manager = DateTimeChangeLogger.getInstance();

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) { // Phone has been changed its timezone
            // fetch current time zone
            TimeZone currentTimeZone = TimeZone.getDefault();
            manager.addChangeEvent("TIMEZONE_CHANGED",
                    lastTimezone.toString(), currentTimeZone.toString());
            // Kept so the next timezone event reports this zone as its "from" value.
            lastTimezone = currentTimeZone;
            // Timezone changes log only the zone pair; the time difference is not recorded for
            // them.
            return;
        }
        if (Intent.ACTION_TIME_CHANGED.equals(action)) {    // Time has been changed
            manager.addChangeEvent("TIME_SET", previousTime, currentTime);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) { // At Midnight, Date Has Been Changed Cases
            manager.addChangeEvent("DATE_CHANGED", previousTime, currentTime);
        }

    }

}
