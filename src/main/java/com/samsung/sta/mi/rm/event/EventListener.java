/*
 * Receives system and app broadcasts and dispatches each one by its action string in onReceive.
 * Boot, package-added, package-replaced and pulse-check events start StaService through
 * startService. Connectivity events feed CloudHandler and may sync the clock and start an
 * analytics upload; Wi-Fi state events also hand the band choice to EventHandler. The reboot alarm
 * either requests alarm registration over a local broadcast or, with daily reboot on, reboots when
 * the alarm fired on time and re-arms it. Desktop-mode enter and exit events update AppSettings
 * and notify in-app listeners; other actions are only logged.
 */
package com.samsung.sta.mi.rm.event;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.analytics.AnalyticsHandlerThread;
import com.samsung.sta.mi.analytics.AnalyticsIntentService;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.helper.AlarmHelper;
import com.samsung.sta.mi.helper.BroadcastHelper;
import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.rm.ui.MainActivity;
import com.samsung.sta.mi.rm.utils.DateTimeUtil;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.util.Date;

public class EventListener extends BroadcastReceiver {

    private static final String LOG_TAG = EventListener.class.getName();

    /**
     * Sends an intent carrying only the action through LocalBroadcastManager, so it reaches
     * receivers registered in this app's process and not other apps.
     */
    private void sendLocalBroadcast(Context context, String action) {
        Log.d(LOG_TAG, "sendBroadcast - " + action);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent();
        intent.setAction(action);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The client instance is obtained after the service start is requested, so it exists whenever
     * any event starts the service. After this app's own replacement the service is told so
     * ("isPackageReplaced"), and it sets retail mode up again.
     */
    private static void startService(Context context, boolean packageReplaced) {
        Log.i(LOG_TAG, "startService()");
        Intent serviceIntent = new Intent(context, StaService.class);
        // The flag is stored as the String "true" or "false", not as a boolean extra.
        serviceIntent.putExtra("isPackageReplaced", String.valueOf(packageReplaced));
        context.startService(serviceIntent);

        // Make sure the service client instance exists
        StaServiceClient.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.i(LOG_TAG, "EventListener...onReceive: " + action);
        // PACKAGE_ADDED is handled exactly like boot: start the service, arm the pulse check alarm
        // and add one to "pref_reboots". A stored 3 therefore becomes 4 on either event.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Log.i(LOG_TAG, "ACTION_BOOT_COMPLETED");
            startService(context, false);
            AlarmHelper.getInstance(context).registerPulseCheckAlarm(true);

            int numReboot =
                    FileUtils.getIntFromPrefs(context, "pref_reboots");
            FileUtils.putIntInPrefs(context, "pref_reboots", (numReboot + 1));
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String packageName = intent.getDataString();
            // The data string has the form "package:<name>", so contains picks out this app's own
            // replacement and ignores other packages. MainActivity is launched afterwards, and
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            if (packageName.contains(context.getPackageName())) {
                Log.i(LOG_TAG, "ACTION_PACKAGE_REPLACED");
                startService(context, true);

                Intent startIntent = new Intent(context, MainActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.i(LOG_TAG, "ConnectivityManager.CONNECTIVITY_ACTION");

            boolean isConnected = DeviceUtils.isConnected(context);
            CloudHandler.getInstance(context).handleConnectionChange(isConnected);

            // If connected, we should try to set Automatic date/time
            if (isConnected) {
                // Any Throwable from the build config, the settings or the date/time calls is
                // caught and logged, so the analytics check below still runs.
                try {
                    if (AppSettings.buildConfig().DEMORESET_ENABLED) {
                        // When USES_DPM is false, ConfigSettings' useAutomaticDateTime decides
                        // whether to sync. When it is true, DateTimeUtil.isAutomaticDateTime
                        // decides instead.
                        if (!AppSettings.getInstance().getBuildConfig().USES_DPM) {
                            if (ConfigSettings.instance(context).useAutomaticDateTime()) {
                                DateTimeUtil.getAutomaticTime(context);
                            }
                        } else {
                            if (DateTimeUtil.isAutomaticDateTime(context)) {
                                Log.d(LOG_TAG, "getAutomaticTime");
                                DateTimeUtil.getAutomaticTime(context);
                            }
                        }
                    }
                } catch (Throwable th) {
                    Log.e(LOG_TAG, "get EDM Failure.", th);
                }

                // The upload starts only once log collection has begun, with report type
                // "analytics" passed as an extra.
                if (AnalyticsHandlerThread.isLogCollectionStarted()) {
                    Log.i(LOG_TAG, "Network connected. Start AnalyticsIntentService");
                    Intent analyticsServiceIntent =
                            new Intent(context, AnalyticsIntentService.class);
                    analyticsServiceIntent.putExtra("extra_report_type",
                            "analytics");
                    context.startService(analyticsServiceIntent);
                }
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Log.i(LOG_TAG, "NETWORK_STATE_CHANGED_ACTION");

            // Same cloud notification as the connectivity branch, but this branch never syncs the
            // clock or starts analytics.
            boolean isConnected = DeviceUtils.isConnected(context);
            CloudHandler.getInstance(context).handleConnectionChange(isConnected);
            // the store's "force 5 GHz Wi-Fi" setting picks the band for the new connection
            EventHandler.handleWifiStateChange(context, ConfigSettings.instance(context).getForce5GhzWifi());
        } else if (action.equals("com.samsung.sta.mi.ACTION_REBOOT_ALARM")) {
            // Reboot Alarm is called
            Log.i(LOG_TAG, "ACTION_REBOOT_ALARM");

            if(!Config.instance(context).REBOOT_DAILY) {
                // Daily reboot is disabled; re-register the Reboot Alarm instead.
                startService(context, false);

                // Request to register Reboot Alarm
                Intent forceDemoResetIntent = new Intent();
                forceDemoResetIntent.setAction("com.samsung.sta.mi.ACTION_FORCE_DEMORESET_ALARM");
                forceDemoResetIntent.putExtra("registerRebootAlarm", true);
                BroadcastHelper.sendLocalBroadcast(context, forceDemoResetIntent);
            } else {
                // Reboot can be done, check whether alarm time has expired.
                Date now = new Date();
                // Used as an absolute time in epoch milliseconds, since now.getTime() is
                // subtracted from it. A positive diff means the alarm fired early, a negative one
                // means it fired late.
                long rebootAlarmInterval =
                        AlarmHelper.getInstance(context).getRebootTriggerInterval();
                long diffTime = rebootAlarmInterval - now.getTime();
                Log.i(LOG_TAG, "Alarm diff - " + (diffTime / DateUtils.SECOND_IN_MILLIS));

                // Reboot only if the alarm fired within 5 seconds of its scheduled time.
                boolean checkRebootThreshold =
                        Math.abs(diffTime) < 5 * DateUtils.SECOND_IN_MILLIS;
                // Example: an alarm scheduled at T that fires at T+2 s gives diffTime -2000, whose
                // absolute value is under 5000, so the device reboots. One that fires at T-10 s
                // gives 10000 and no reboot.
                if (checkRebootThreshold) {
                    Log.t(LOG_TAG, "Rebooting");
                    RetailModePolicyUtil.reboot(context);
                    // Register the pulse check alarm again without releasing the client connection.
                    AlarmHelper.getInstance(context).registerPulseCheckAlarm(false);
                }

                // Set the alarm again for next reboot

                // From 19 onwards we can set exact alarm
                if (Build.VERSION.SDK_INT >= 19) {
                    // A late firing moves the next alarm a full day ahead, so a target of T
                    // becomes T+24 h. An early firing keeps the same target T so the alarm fires
                    // again on time. Below API 19, no new alarm is set here.
                    if (diffTime < 0) {
                        rebootAlarmInterval += AlarmManager.INTERVAL_DAY;
                    }
                    Log.i(LOG_TAG, "Set Reboot Alarm after " +
                            ((rebootAlarmInterval - now.getTime()) / DateUtils.SECOND_IN_MILLIS));

                    // The received intent itself is passed to setExactAlarm together with the new
                    // trigger time.
                    if (Config.instance(context).REBOOT_DAILY)
                        AlarmHelper.getInstance(context).
                            setExactAlarm(intent, rebootAlarmInterval);
                }
            }
        } else if (action.equals("com.samsung.sta.mi.ACTION_PULSE_CHECK_ALARM")) {
            Log.i(LOG_TAG, "ACTION_PULSE_CHECK_ALARM");

            // If the service is already running, startService delivers another start request to it
            // rather than creating a second instance.
            startService(context, false);
        } else if (action.equals("android.app.action.ENTER_KNOX_DESKTOP_MODE")) {
            Log.i(LOG_TAG, "ACTION_ENTER_DEX_MODE");
            // The flag is stored before the broadcast so listeners reading AppSettings on
            // ACTION_DEX_MODE_CHANGE see the new value. Enter and exit share that one action.
            AppSettings.getInstance().setDexMode(true);
            sendLocalBroadcast(context, "com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE");
        } else if (action.equals("android.app.action.EXIT_KNOX_DESKTOP_MODE")) {
            Log.i(LOG_TAG, "ACTION_EXIT_DEX_MODE");
            AppSettings.getInstance().setDexMode(false);
            sendLocalBroadcast(context, "com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE");
        }
    }

}
