/*
 * Sends an intent through the support library's LocalBroadcastManager, so only receivers
 * registered with that manager in this process receive it.
 */
package com.samsung.sta.mi.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHelper {

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
