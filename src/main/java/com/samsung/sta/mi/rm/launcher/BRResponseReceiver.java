/*
 * Receives the launcher's backup and restore response broadcasts and logs the action with every
 * extra. A restore response clears BRManager's pending restore and its timer, then asks
 * HomeScreenRestoreManager to add launcher shortcuts. Backup responses are logged only.
 */
package com.samsung.sta.mi.rm.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.sta.mi.rm.manager.HomeScreenRestoreManager;
import com.samsung.sta.mi.utils.Log;

public class BRResponseReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = "BackupRestoreResponseReceiver";

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    StringBuffer logMsg = new StringBuffer();
    logMsg.append("action - " + action);
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      // Each extra is appended as a "key = value" line, so the log shows the whole response.
      for (String key : bundle.keySet()) {
        logMsg.append("\n" + key + " = " + bundle.get(key));
      }
    }

    Log.t(LOG_TAG, logMsg.toString());
    // The backup branch is empty, so backup responses cause no state change beyond the log.
    if (action.equals("com.sec.android.intent.action.RESPONSE_BACKUP_HOMELAYOUT") || action.equals(
        "com.sec.android.intent.action.RESPONSE_BACKUP_HOMESCREEN")) {

    } else if (action.equals("com.sec.android.intent.action.RESPONSE_RESTORE_HOMELAYOUT") || action.equals(
        "com.sec.android.intent.action.RESPONSE_RESTORE_HOMESCREEN")) {
      BRManager.restoreHSResponse(context, intent);
      HomeScreenRestoreManager.getInstance(context).addLauncherShortcuts();
    }
  }
}
