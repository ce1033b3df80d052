/*
 * Keeps one process-wide connection to an external service, named by package and class, and sends
 * byte payloads to it over IRTPService. Each getInstance call and each send checks the connection
 * again: a dead binder is dropped, and when no service is held and no bind is pending, the service
 * is started and then bound. The connection callbacks update the shared service reference under
 * the object lock and notify registered listeners in registration order. Sends made before the
 * bind completes return false.
 */
package com.samsung.sta.mi.rtp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RTPServiceClient extends RTPClient implements ServiceConnection {

    private static final String LOG_TAG = "RTPServiceClient";

    private static final String SERVICE_CLASS_NAME = "com.samsung.sta.mi.service.kinesis.KinesisService";

    public static final String SERVICE_PKG_NAME = "com.samsung.sta.mi.service.kinesis";

    public static interface IServiceListener {
        public void onServiceConnected();
        public void onServiceDisconnected();
    }

    private IRTPService mService;

    /**
     * True while a bind is pending or established; it stops getService from binding again before
     * onServiceConnected delivers the binder.
     */
    private boolean mBound;

    private static RTPServiceClient gObj = null;

    /**
     * Keyed by a caller-chosen name, so registering under the same name replaces the earlier
     * listener; LinkedHashMap keeps notifications in insertion order.
     */
    private Map<String, IServiceListener> mListeners = new LinkedHashMap<String, RTPServiceClient.IServiceListener>();

    private RTPServiceClient(Context context) {
        super(context);
        getService();
    }

    public static synchronized RTPServiceClient getInstance(Context context) {
        if (null != gObj) {
            gObj.getService();

        } else {
            gObj = new RTPServiceClient(context.getApplicationContext());
        }

        return gObj;
    }

    /**
     * Synchronized with the connection callbacks, so mService and mBound are checked and reset
     * together.
     */
    private synchronized IRTPService getService() {
        // A binder whose process has died is discarded so the next block can bind again.
        if (((null != mService) && !mService.asBinder().isBinderAlive())) {
            mService = null;
            mBound = false;
        }

        if ((null == mService) && !mBound) {
            Intent intent = null;

            try {
                intent = new Intent();
                intent.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
                // Binding is tried only when startService finds the service; otherwise mBound
                // stays false and a later call tries again.
                if (null != mAppContext.startService(intent)) {
                    mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }

            } catch (SecurityException e) {
                Log.e(LOG_TAG, "SecurityException: " + e.getMessage());
            }
        }

        return mService;
    }

    /**
     * Also starts a connection attempt; returns false until onServiceConnected has run.
     */
    public boolean isBinded() {
        return (null != getService());
    }

    public boolean isKinesisInstalled() {
        boolean retVal = false;
        PackageManager pm = mAppContext.getPackageManager();

        try {
            // Throws NameNotFoundException when the package is absent, leaving retVal false.
            pm.getPackageInfo(SERVICE_PKG_NAME, 0);
            retVal = true;

        } catch (PackageManager.NameNotFoundException e) {
            // Package is not installed
        }

        return retVal;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (this) {
            // asInterface yields the local object in-process and a Proxy otherwise.
            mService = IRTPService.Stub.asInterface(binder);
        }

        // Listeners are notified after the lock is released.
        sendConnected();
    }

    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            mService = null;
            mBound = false;
        }

        sendDisconnected();
    }

    public void sendConnected() {
        Iterator<IServiceListener> itr = mListeners.values().iterator();
        while(itr.hasNext()) {
            IServiceListener listener = itr.next();
            listener.onServiceConnected();
        }
    }

    @Override
    public boolean sendData(byte[] data, String streamName) {
        // Each send goes through getService, which may start a new bind, but the result is null
        // until the connection callback runs.
        IRTPService service = getService();
        boolean retVal = false;

        if (null != service) {
            try {
                retVal = service.sendData(data, streamName);

            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with service", e);
            }

        } else {
            Log.e(LOG_TAG, "Service is not yet ready!!!");
        }

        return retVal;
    }

    public void sendDisconnected() {
        Iterator<IServiceListener> itr = mListeners.values().iterator();
        while(itr.hasNext()) {
            IServiceListener listener = itr.next();
            listener.onServiceDisconnected();
        }
    }

    /**
     * A null listener removes the entry for that name instead of storing null.
     */
    public void setListener(String what, IServiceListener listener) {
        if (null == listener) {
            mListeners.remove(what);

        } else {
            mListeners.put(what, listener);
        }
    }
}
