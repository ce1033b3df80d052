/*
 * Backs up and restores WiFi network configurations by broadcasting request intents and handling
 * the response broadcasts that BackupRestoreResponseReceiver forwards. A single instance, built
 * from the application context, owns the WifiManager and creates the backup and temporary folders.
 * Before a backup request, networks are renumbered by priority and the existing backup folder is
 * copied aside; a failed backup response makes deleteBackup bring that copy back. Responses whose
 * SOURCE extra differs from this controller's value are ignored, and each handled response is
 * passed on as a local broadcast carrying the result code.
 */
package com.samsung.sta.mi.rm.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.helper.BroadcastHelper;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WiFiController extends Constants {
    private final static String LOG_TAG = "WiFiController";
    private final static String SESSION_KEY = "SEA";
    /**
     * Sent as the SOURCE extra with each request; the response handlers return early when a
     * response's SOURCE differs from this value.
     */
    private final static String SOURCE = "US_RETAILMODE";

    private final static String SAVE_PATH = StaPath.WIFI_BR_FOLDER;
    /**
     * Holds a copy of the previous backup while a new one is requested, so a failed backup can be
     * rolled back.
     */
    private final static String TEMP_SAVE_PATH = StaPath.DEFAULT_BR_FOLDER + File.separator + "wifi_temp";
    private final static int BACKUP_FLAGS = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_WRITE_ALL | FileUtils.FLAG_EXECUTE_ALL;

    private static WiFiController gObj;

    private final Context mContext;
    private final WifiManager mWifiManager;

    private WiFiController(Context context) {
        mContext = context;
        // Both folders are created up front so later copies between them have a destination.
        FileUtils.makeDirectory(SAVE_PATH);
        FileUtils.makeDirectory(TEMP_SAVE_PATH);
        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

    }
    /**
     * Lazily builds the single instance under the class lock, keeping the application context
     * rather than the caller's context.
     */
    public static synchronized WiFiController getInstance(Context context) {
        if (null == gObj) {
            gObj = new WiFiController(context.getApplicationContext());
        }
        return gObj;

    }

    /**
     * Requests a backup of all WiFi configurations to local storage.
     */
    public static void backupWiFi(Context context) {
        WiFiController instance = WiFiController.getInstance (context);
        instance.backupWiFi ();
    }

    public static void restoreWiFi(Context context) {
        WiFiController instance = WiFiController.getInstance (context);
        instance.restoreWiFi ();
    }

    public static boolean deleteBadSSID (Context context, String ssid) {
        WiFiController instance = WiFiController.getInstance (context);
        return instance.deleteBadSSID (ssid);
    }

    /**
     * True only when the backup folder lists at least one entry; a null listing counts as no
     * backup.
     */
    public static boolean hasBackup () {
        String[] list = FileUtils.listFiles (SAVE_PATH, false);
        return ((null != list) && (0 != list.length));
    }

    /**
     * Rolls back to the previous backup: deletes the current folder, restores the copy from the
     * temporary folder into it, removes the temporary folder and clears the saved preferred SSID.
     */
    public static void deleteBackup(Context context) {
        FileUtils.delete (SAVE_PATH, true);
        FileUtils.restoreDirectory (TEMP_SAVE_PATH, SAVE_PATH, BACKUP_FLAGS, BACKUP_FLAGS, true);
        FileUtils.delete (TEMP_SAVE_PATH, true);
        RMSettings settings = RMSettings.getInstance (context);
        settings.clearSetting ("preferred_wifi_ssid");
    }

    /**
     * Requests a backup of all WiFi configurations to local storage.
     *
     * Before the request is broadcast, the configured networks are sorted by
     * priority and given consecutive priorities ending just below 99999.
     * Any existing backup is copied to a temporary folder.
     */
    public void backupWiFi() {
        // Reassign priorities in ascending order before requesting the backup
        List<WifiConfiguration> networks = mWifiManager.getConfiguredNetworks();
        if ((networks != null) && (networks.size() > 0)) {

            Log.i (LOG_TAG, "Number of WifiConfigurations: " + networks.size());

            WifiConfiguration[] configurations =
                    networks.toArray (new WifiConfiguration[networks.size()]);

            // Sorts ascending by priority, so the highest-priority network comes last and gets the
            // largest new value.
            Arrays.sort (configurations, new Comparator<WifiConfiguration> () {
                @Override
                public int compare (WifiConfiguration lhs, WifiConfiguration rhs) {
                    return ((lhs.priority > rhs.priority) ?
                            1 : ((lhs.priority < rhs.priority) ? -1 : 0));
                }
            });

            int priority = configurations.length;
            // Example: with 3 networks priority starts at 99996, and the loop assigns 99996, 99997
            // and 99998, keeping the sorted order and ending just below 99999.
            priority = 99999 - priority;

            for (int i = 0; i < configurations.length; i++, priority++) {
                configurations[i].priority = priority;
                // Each changed configuration goes back to WifiManager, and saveConfiguration after
                // the loop persists them together.
                mWifiManager.updateNetwork (configurations[i]);
                Log.i (LOG_TAG, String.format ("WiFi[%d] - %s",
                        i, configurations[i].SSID));
            }
            mWifiManager.saveConfiguration ();
        } else {
            Log.i (LOG_TAG, "No WifiConfigurations found");
        }

        // Request with sending intent...
        Intent intent = new Intent();
        intent.setAction (REQUEST_BACKUP_WIFIWPACONF);
        intent.putExtra (EXTRAS_SAVE_PATH, SAVE_PATH);
        intent.putExtra (EXTRAS_SOURCE, SOURCE);
        intent.putExtra (EXTRAS_SESSION_KEY, SESSION_KEY);
        // The request is broadcast whether or not any networks were found.
        mContext.sendBroadcast (intent);

        // Copy the backup we have
        File file = new File (SAVE_PATH);
        // The copy is taken after the broadcast; if the response reports failure, deleteBackup
        // restores this copy.
        if (file.exists ()) {
            FileUtils.restoreDirectory (SAVE_PATH, TEMP_SAVE_PATH, BACKUP_FLAGS, BACKUP_FLAGS, true);
        }
    }


    /**
     * Removes the current connection's network only when its SSID string equals ssid exactly;
     * returns false for a null ssid, missing connection info or any mismatch.
     */
    public boolean deleteBadSSID (String ssid) {

        if (null != ssid) {
            WifiInfo currWiFiInfo = mWifiManager.getConnectionInfo ();
            if ((null != currWiFiInfo) && (null != currWiFiInfo.getSSID ())) {
                if (ssid.equals (currWiFiInfo.getSSID ())) {
                    return mWifiManager.removeNetwork (currWiFiInfo.getNetworkId ());
                }
            }
        }
        return false;
    }

    public void onBackupWiFi (Bundle extras) {
        try {
            // A missing SOURCE defaults to empty, which never matches, so unrelated responses
            // return before anything changes.
            String value = extras.getString (EXTRAS_SOURCE, "");
            if (!SOURCE.equals (value)) {
                return; // not a response to our request
            }
            int resultCode = extras.getInt (EXTRAS_RESULT, 1);
            if (0 == resultCode) {
                WifiInfo currWiFiInfo = mWifiManager.getConnectionInfo ();
                // Stores the current SSID as preferred_wifi_ssid, which onRestoreWiFi later
                // compares against.
                if (null != currWiFiInfo) {
                    // Save the last known stable connected WiFi AP
                    RMSettings.getInstance (mContext).setSetting ("preferred_wifi_ssid",
                            currWiFiInfo.getSSID ());
                }

            } else {
                // On failure the previous backup, copied aside in backupWiFi, is put back.
                deleteBackup (mContext);
            }
            // Notify local listeners of the result
            Intent resultIntent = new Intent ();
            resultIntent.setAction (LOCAL_RESPONSE_BACKUP_WIFIWPACONF);
            resultIntent.putExtra (EXTRAS_RESULT, resultCode);

            BroadcastHelper.sendLocalBroadcast (mContext, resultIntent);

        } catch (Exception e) {
            // Any exception, including one from a null extras bundle, ends here, and no local
            // broadcast is sent.
            Log.e(LOG_TAG, "Exception: " + e);

        }
    }

    public void onRestoreWiFi (Bundle extras) {
        try {
            String value = extras.getString (EXTRAS_SOURCE, "");
            if (!SOURCE.equals (value)) {
                return; // not a response to our request
            }
            int resultCode = extras.getInt (EXTRAS_RESULT, 1);
            // A successful restore only logs whether the current connection matches the SSID saved
            // at backup time; no reconnect is attempted.
            if (0 == resultCode) {
                RMSettings settings = RMSettings.getInstance (mContext);
                String lastKnownWiFiSSID = settings.getSetting ("preferred_wifi_ssid");
                WifiInfo currWiFiInfo = mWifiManager.getConnectionInfo ();
                if ((null != currWiFiInfo)
                        && (null != currWiFiInfo.getSSID ())
                        && currWiFiInfo.getSSID ().equals (lastKnownWiFiSSID)) {
                    // connected to the last known stable WiFi
                } else {
                    Log.d (LOG_TAG, "Did not connect to last known stable wifi");
                }

            } else {
                Log.e (LOG_TAG, "Failed to restore WiFi configurations");
            }
            // Notify local listeners of the result
            Intent resultIntent = new Intent ();
            resultIntent.setAction (LOCAL_RESPONSE_RESTORE_WIFIWPACONF);
            resultIntent.putExtra (EXTRAS_RESULT, resultCode);

            BroadcastHelper.sendLocalBroadcast (mContext, resultIntent);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);

        }
    }

    /**
     * Requests a restore of the backed up WiFi configurations,
     * if a backup exists.
     */
    public void restoreWiFi() {
        // Without a backup there is nothing to restore, so no request is sent and no response or
        // local broadcast follows.
        if (!hasBackup ()) {
            Log.e(LOG_TAG, "Backup of wifi profile not found; Ignore restore WiFi");
            return;
        }

        // Request with sending intent...
        Intent intent = new Intent();
        intent.setAction(REQUEST_RESTORE_WIFIWPACONF);
        intent.putExtra(EXTRAS_SAVE_PATH, SAVE_PATH);
        intent.putExtra(EXTRAS_SOURCE, SOURCE);
        intent.putExtra(EXTRAS_SESSION_KEY, SESSION_KEY);
        mContext.sendBroadcast(intent);
    }

}
