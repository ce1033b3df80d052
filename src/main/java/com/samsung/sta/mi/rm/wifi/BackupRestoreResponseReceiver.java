/*
 * Receives the backup and restore response broadcasts, logs the action with every extra, and
 * passes the extras to the shared WiFiController, which decides whether the response answers its
 * own request.
 */
package com.samsung.sta.mi.rm.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.sta.mi.utils.Log;

public class BackupRestoreResponseReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "BackupRestoreResponseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        StringBuffer sb = new StringBuffer();
        sb.append ("action - " + action);

        final Bundle extras = intent.getExtras();
        if (null != extras) {
            for (String key:extras.keySet()) {
                sb.append ("\n" + key + " = " + extras.get(key));
            }
        }
        Log.t (LOG_TAG, sb.toString ());

        WiFiController wifiCtlr = WiFiController.getInstance (context);
        // Only the two response actions are acted on; any other action is logged and otherwise
        // ignored.
        if (action.equals (Constants.RESPONSE_BACKUP_WIFIWPACONF)) {
            wifiCtlr.onBackupWiFi (extras);
        } else if (action.equals (Constants.RESPONSE_RESTORE_WIFIWPACONF)) {
            wifiCtlr.onRestoreWiFi (extras);
        }
    }
}
