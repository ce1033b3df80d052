/*
 * Schedules wake-up alarms through the system AlarmManager: a reboot alarm at 03:00 local time and
 * a pulse-check alarm that repeats. Both are broadcast PendingIntents created once in the single
 * shared instance. The generic set, setExactAlarm and setRepeating helpers first cancel any alarm
 * already registered for the same PendingIntent, so calling them again replaces the alarm rather
 * than adding another. Their Intent overloads wrap the intent in a broadcast PendingIntent with
 * request code 0 and pass it on. Below KitKat, exact scheduling falls back to set or setRepeating.
 */
package com.samsung.sta.mi.helper;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlarmHelper {

    private static final String LOG_TAG = "AlarmHelper";
    private final AlarmManager mAlarmMgr;
    private PendingIntent mRebootAlarm;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). Used both as the base delay and as
     * the stagger bound for the first pulse after a reboot.
     */
    private static final long PULSE_DELAY_AFTER_REBOOT = 5 * 60 * 1000;
    private PendingIntent mPulseCheckAlarm;
    private static AlarmHelper gObj = null;
    private final Context mContext;

    private AlarmHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to whatever activity or
        // service context the first caller passed.
        mContext = context.getApplicationContext();
        mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // These PendingIntents are built once, so later cancel and set calls made with them always
        // refer to the same two broadcasts.
        mRebootAlarm = PendingIntent.getBroadcast(mContext, 0, new Intent(
                "com.samsung.sta.mi.ACTION_REBOOT_ALARM"), 0);
        mPulseCheckAlarm = PendingIntent.getBroadcast(mContext, 0, new Intent(
                "com.samsung.sta.mi.ACTION_PULSE_CHECK_ALARM"), 0);
    }

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls create only
     * one. Once the instance exists, the context argument is ignored.
     */
    synchronized public static AlarmHelper getInstance(Context context) {
        if (gObj == null) {
            gObj = new AlarmHelper(context);
        }
        return gObj;
    }

    public void cancel(PendingIntent pendingIntent) {
        mAlarmMgr.cancel(pendingIntent);
    }

    public void cancelRebootAlarm() {
        mAlarmMgr.cancel(mRebootAlarm);
    }

    public AlarmManager getAlarmManager() {
        return mAlarmMgr;
    }

    /**
     * Returns epoch milliseconds for 03:00:00.000 today in the default time zone. This is an
     * absolute wall-clock time, not a duration, and it may already be in the past.
     */
    public long getRebootTriggerInterval() {
        Calendar calendar = new GregorianCalendar();
        Date now = new Date();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date alarmTime = calendar.getTime();
        return alarmTime.getTime();
    }

    /**
     * Replaces the repeating pulse alarm. The period is 5 minutes when USES_DPM is set and 1 hour
     * otherwise. After a reboot it becomes the staggered value plus 5 minutes, and that sum is
     * used both as the first delay and as the repeat period. For example, a stagger of 120000
     * gives 420000 ms for both.
     */
    public void registerPulseCheckAlarm(boolean after_reboot) {
        // cancel pending previous recurring alarm request if any
        mAlarmMgr.cancel(mPulseCheckAlarm);
        Log.d(LOG_TAG, "registerPulseCheckAlarm");
        Date now = new Date();

        long pulseInterval;
        if (AppSettings.getInstance().getBuildConfig().USES_DPM) {
            pulseInterval = 5 * 60 * 1000;
        } else {
            pulseInterval = 60 * 60 * 1000;
        }
        if (after_reboot) {
            pulseInterval = StaUtils.getStaggeredInterval(mContext,
                    PULSE_DELAY_AFTER_REBOOT) + PULSE_DELAY_AFTER_REBOOT;
        }

        long triggerAtMillis = now.getTime() + pulseInterval;
        Log.i(LOG_TAG, "Set Pulse Check alarm after " + (pulseInterval / 1000));
        // RTC_WAKEUP wakes the device. The alarm first fires at now + pulseInterval and then
        // repeats every pulseInterval.
        mAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, pulseInterval,
                mPulseCheckAlarm);
    }

    /**
     * Schedules the next 03:00 reboot alarm. At 22:00 the computed 03:00 is 19 hours in the past,
     * so one day is added and the alarm fires 5 hours later. At 01:00 the alarm stays 2 hours
     * ahead.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void registerRebootAlarm() {
        cancelRebootAlarm();
        Log.d(LOG_TAG, "registerRebootAlarm");
        Date now = new Date();
        long triggerAtMillis = getRebootTriggerInterval();
        if ((triggerAtMillis - now.getTime()) < 0) {
            triggerAtMillis += AlarmManager.INTERVAL_DAY; // add one day if trigger time is past
        }
        Log.i(LOG_TAG, "Set Reboot Alarm after " + ((triggerAtMillis - now.getTime()) / 1000));
        // Below KitKat the alarm repeats daily. From KitKat on, setExact fires only once, so a
        // later day needs another registerRebootAlarm call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            mAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                    AlarmManager.INTERVAL_DAY, mRebootAlarm);
        } else {
            mAlarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, mRebootAlarm);
        }
    }

    /**
     * trigger_at_ms is an absolute time in the clock selected by type, not a delay. The log line
     * prints it divided by 1000.
     */
    public void set(int type, long trigger_at_ms, PendingIntent intent) {
        Log.i(LOG_TAG, String.format("set Alarm after (type=%d, triggerAtSecs=%d)", type, (trigger_at_ms / 1000)));
        mAlarmMgr.cancel(intent);
        mAlarmMgr.set(type, trigger_at_ms, intent);
    }

    public void set(int type, long trigger_at_ms, Intent intent) {
        set(type, trigger_at_ms, PendingIntent.getBroadcast(mContext, 0, intent, 0));
    }

    /**
     * Always uses the RTC_WAKEUP wall clock, whatever alarm type the other helpers use.
     */
    public void setExactAlarm(PendingIntent intent, long trigger_at_ms) {
        Log.i(LOG_TAG, String.format("setExact Alarm after (triggerAtSecs=%d)", (trigger_at_ms /1000)));
        mAlarmMgr.cancel(intent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mAlarmMgr.set(AlarmManager.RTC_WAKEUP, trigger_at_ms, intent);
        } else {
            mAlarmMgr.setExact(AlarmManager.RTC_WAKEUP, trigger_at_ms, intent);
        }
    }

    public void setExactAlarm(Intent intent, long trigger_at_ms) {
        setExactAlarm(PendingIntent.getBroadcast(mContext, 0, intent, 0), trigger_at_ms);
    }

    public void setRepeating(int type, long trigger_at_ms, long interval_ms, PendingIntent intent) {
        Log.i(LOG_TAG, String.format("setRepeating Alarm after (type=%d, triggerAtSecs=%d, repeatingInterval=%d)", type, (trigger_at_ms / 1000), (interval_ms / 1000)));
        mAlarmMgr.cancel(intent);
        mAlarmMgr.setRepeating(type, trigger_at_ms, interval_ms, intent);
    }

    public void setRepeating(int type, long trigger_at_ms, long interval_ms, Intent intent) {
        setRepeating(type, trigger_at_ms, interval_ms, PendingIntent.getBroadcast(mContext, 0, intent, 0));
    }
}
