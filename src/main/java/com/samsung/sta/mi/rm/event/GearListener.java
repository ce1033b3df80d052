/*
 * Reacts to an accessory attach broadcast by sending a PACKAGE_ADDED broadcast through
 * LibraryAppBase.broadcastIntent. The broadcast is for the package named by ConfigSettings'
 * getGearApkPkgName. The intent carries a package: URI, that package's UID, this app's user id and
 * a receiver flag chosen by SDK level. Every action is logged, but only ACTION_DEVICE_ATTACHED is
 * acted on.
 */
package com.samsung.sta.mi.rm.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.Log;

public class GearListener extends BroadcastReceiver {

    private static final String LOG_TAG = "GearReciever";
    public final static String GEAR_HOST_MANAGER_PACKAGE = "com.samsung.android.hostmanager";
    public final static String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";
    public final static String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";
    public final static String ACTION_CONNECT = "android.accessory.device.action.CONNECT";
    public final static String ACTION_DISCONNECT = "android.accessory.device.action.DISCONNECT";

    public final static String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";
    /**
     * Receiver flag values kept as local constants; onReceive applies one of them depending on the
     * SDK level.
     */
    public final static int FLAG_RECEIVER_NO_ABORT = 0x08000000;
    public final static int FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT = 0x04000000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        String action = intent.getAction();
        Log.d(LOG_TAG, action);
        if (action.equals(ACTION_DEVICE_ATTACHED)) {
            // Broadcast PACKAGE_ADDED for the configured Gear APK package
            String gearHostPackage = ConfigSettings.instance(context).getGearApkPkgName();
            // With no package configured, nothing is broadcast.
            if (gearHostPackage == null) {
                return;
            }

            Intent bootIntent = new Intent(Intent.ACTION_PACKAGE_ADDED,
                    Uri.fromParts("package", (gearHostPackage), null));

            // setFlags replaces any existing flags, so exactly one receiver flag is set: the
            // registered-only-before-boot flag from API 19 on, and the no-abort flag below it.
            if (Build.VERSION.SDK_INT >= 19) {
                bootIntent.setFlags(FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT);
            } else {
                bootIntent.setFlags(FLAG_RECEIVER_NO_ABORT);
            }

            Bundle extras = new Bundle();
            // EXTRA_UID is the UID that StaUtils.getPackageUid returns for the configured package,
            // and the user handle extra is LibraryAppBase.myUserId.
            extras.putInt(Intent.EXTRA_UID, StaUtils.getPackageUid(applicationContext, gearHostPackage));
            extras.putInt(EXTRA_USER_HANDLE, LibraryAppBase.myUserId);
            bootIntent.putExtras(extras);

            // The broadcast goes through LibraryAppBase with a 5000L argument rather than through
            // Context.sendBroadcast.
            LibraryAppBase.broadcastIntent(bootIntent, 5000L);
        }
    }

}
