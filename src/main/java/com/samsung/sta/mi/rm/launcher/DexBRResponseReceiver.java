package com.samsung.sta.mi.rm.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.sta.mi.rm.manager.HomeScreenRestoreManager;
import com.samsung.sta.mi.utils.Log;

import java.util.Set;

/**
 * Message receiver which gets the intent on execution of backup/restore.
 */

public class DexBRResponseReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "DexBRResponseReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        StringBuffer data= new StringBuffer();
        // Collect the action and all extras of the intent for logging
        data.append("action - "+action);
        Bundle extras= intent.getExtras();
        // An intent can arrive with no extras, and then only the action is logged.
        if(extras!=null){
            Set<String> extrasSet= extras.keySet();
            for(String key:extrasSet){
                data.append("\n"+key+" = "+extras.get(key));
            }
        }
        Log.t(LOG_TAG, data.toString());

        // Backup and restore responses are handled the same way. The response goes to BRManager
        // first, and launcher shortcuts are added back only after that call returns.
        if (action.equals(HSConstants.DEX_RESPONSE_BACKUP_HOMESCREEN) || action.equals(HSConstants.DEX_RESPONSE_RESTORE_HOMESCREEN)) {

            BRManager.restoreHSResponse(context,intent);

            // Restoring launcher shortcuts to launcher home screen
            HomeScreenRestoreManager homeScreenRestoreManager= HomeScreenRestoreManager.getInstance(context);
            homeScreenRestoreManager.addLauncherShortcuts();
        }
    }
}
