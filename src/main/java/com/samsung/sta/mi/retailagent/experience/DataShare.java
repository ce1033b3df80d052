/*
 * Connects the app, through a single process-wide instance, to a data-sharing service in a
 * separate agent package that it finds with an intent query. Every public query first calls
 * getService. That call drops a dead binder, looks up the package again, and starts and binds the
 * service when no bind is pending. The binder itself arrives later in onServiceConnected, so the
 * call that triggers a bind returns null or false. Remote calls catch SecurityException and
 * RemoteException, log them and return the default value. Registered listeners are told of
 * connects and disconnects in registration order.
 */
package com.samsung.sta.mi.retailagent.experience;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataShare implements ServiceConnection {

    /**
     * The service class bound inside whichever package getServicePkgName finds.
     */
    private static final String SERVICE_CLASS_NAME = "com.samsung.sta.mi.rm.experience.DataShareService";
    /**
     * A found package must start with one of these two prefixes.
     */
    private static final String PREFIX_SERVICE_PKG_NAME1 = "com.samsung.sta.retailagent";
    private static final String PREFIX_SERVICE_PKG_NAME2 = "com.samsung.sea.retailagent";
    private static final String LOG_TAG = "DataShare";

    @Keep
    public static final int ACTION_HOMEKEY = 1;
    @Keep
    public static final int ACTION_STOP_APP = 2;

    @Keep
    public static final String SEND_DATA_PERMISSION = "com.samsung.sea.retailagent.permission.SEND_DATA";
    @Keep
    public static final String STORE_INFO_PERMISSION = "com.samsung.sea.retailagent.permission.STORE_INFO";

    @Keep
    public static final String EXTRAS_ENABLE = "enable";
    @Keep
    public static final String EXTRAS_PKGNAME = "pkg";

    /**
     * The singleton instance, created lazily under the class lock in getInstance.
     */
    private static DataShare gObj = null;
    private final Context mAppContext;
    /**
     * Set in onServiceConnected. It is cleared on disconnect, or by getService when the binder's
     * process has died.
     */
    private IDataShare mService;
    /**
     * True once bindService accepted the request. This stops getService from binding again while
     * the connection callback is still pending.
     */
    private boolean mBound;
    /**
     * LinkedHashMap keeps the notification order equal to registration order, and the keys let
     * each caller replace or remove its own listener.
     */
    private Map<String, IServiceListener> mListeners = new LinkedHashMap<>();
    /**
     * The package name of the found service, or null when none is installed. It is refreshed each
     * time getService finds no binder.
     */
    private String SERVICE_PKG_NAME;

    /**
     * Binding starts as soon as the object is constructed.
     */
    private DataShare(final Context appContext) {
        mAppContext = appContext;
        getService();
    }

    /**
     * The first call keeps only the application context, and later calls ignore their context
     * argument. Each later call also retries the connection through getService.
     */
    @Keep
    public static synchronized DataShare getInstance(final Context context) {
        if (gObj != null) {
            gObj.getService();
        } else {
            gObj = new DataShare(context.getApplicationContext());
        }
        return gObj;
    }

    /**
     * Returns the live binder or null. A binder whose process died is discarded first, which also
     * clears mBound so a new bind can be requested. Example: after the service crashes, the next
     * call resets both fields, binds again and returns null until onServiceConnected runs.
     */
    private IDataShare getService() {
        if (mService != null && !mService.asBinder().isBinderAlive()) {
            mService = null;
            mBound = false;
        }
        if (mService == null) {
            SERVICE_PKG_NAME = getServicePkgName(mAppContext);
            if (SERVICE_PKG_NAME != null && !mBound) {
                final Intent i = new Intent();
                i.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
                try {
                    // The service is both started and bound, and BIND_AUTO_CREATE creates it if
                    // needed. A SecurityException from either call is logged and leaves mBound
                    // false, so the next call tries again.
                    mAppContext.startService(i);
                    mBound = mAppContext.bindService(i, this, Context.BIND_AUTO_CREATE);
                } catch (SecurityException sE) {
                    Log.e(LOG_TAG, "Security Exception: " + sE.getMessage());
                }
            }
        }
        return mService;
    }

    // Returns the first RetailAgent package found (or null if none)
    private static String getServicePkgName(Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent();
        intent.setAction("com.samsung.intent.action.MAIN");
        intent.addCategory("com.samsung.intent.category.DATASHARE");
        // Matching services are checked in the order the PackageManager returns them, and matches
        // from packages without one of the two prefixes are skipped.
        final List<ResolveInfo> resolveinfos = pm.queryIntentServices(intent, 0);
        if (resolveinfos != null) {
            for (ResolveInfo ri : resolveinfos) {
                final String serviceName = ri.serviceInfo.packageName;
                if (serviceName.startsWith(PREFIX_SERVICE_PKG_NAME1) || serviceName.startsWith(PREFIX_SERVICE_PKG_NAME2)) {
                    Log.d(LOG_TAG, "Found RetailAgent - " + serviceName);
                    return serviceName;
                }
            }
        }
        return null;
    }


    /**
     * Returns the service's channel name, or null when the service is not installed, not yet
     * connected or the call fails. The getters below follow the same pattern for their own values.
     */
    @Keep
    public String getChannelName() {
        String channelName = null;
        if (getService() != null) {
            try {
                channelName = mService.getChannelName();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return channelName;
    }

    @Keep
    public String getDeviceId() {
        String deviceId = null;
        if (getService() != null) {
            try {
                deviceId = mService.getDeviceId();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return deviceId;
    }

    @Keep
    public String getShopperId() {
        String shopperId = null;
        if (getService() != null) {
            try {
                shopperId = mService.getShopperId();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return shopperId;
    }

    @Keep
    public String getStoreId() {
        String storeId = null;
        if (getService() != null) {
            try {
                storeId = mService.getStoreId();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return storeId;

    }

    @Keep
    public String getSubChannelName() {
        String subChannelName = null;
        if (getService() != null) {
            try {
                subChannelName = mService.getSubChannelName();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return subChannelName;
    }

    /**
     * True only once a binder has arrived. Calling it also starts a bind when none is pending.
     */
    @Keep
    public boolean isBinded() {
        return (getService() != null);
    }

    /**
     * False both when the service reports it is not ready and when it cannot be reached, so
     * callers cannot tell these cases apart.
     */
    @Keep
    public boolean isReady() {
        boolean isReady = false;
        if (getService() != null) {
            try {
                isReady = mService.isReady();
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }
        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return isReady;
    }

    /**
     * Uses the cached package name when one is set, and otherwise queries and caches it. An
     * uninstall is noticed only when getService queries again.
     */
    @Keep
    public boolean isRetailAgentInstalled() {
        if (SERVICE_PKG_NAME == null) {
            SERVICE_PKG_NAME = getServicePkgName(mAppContext);
        }
        return (SERVICE_PKG_NAME != null);
    }

    /**
     * Wraps the binder through asInterface under the object lock, then notifies listeners outside
     * the lock.
     */
    @Override
    public void onServiceConnected(final ComponentName component, final IBinder iBinder) {
        synchronized (this) {
            mService = IDataShare.Stub.asInterface(iBinder);
        }
        sendConnected();
    }

    /**
     * Clearing mBound lets the next getService call request a new bind.
     */
    @Override
    public void onServiceDisconnected(final ComponentName component) {
        synchronized (this) {
            mService = null;
            mBound = false;
        }
        sendDisconnected();
    }

    public void sendConnected() {
        for (IServiceListener l : mListeners.values()) {
            l.onServiceConnected();
        }
    }

    /**
     * Forwards the action and bundle and returns the service's boolean reply. False also means the
     * service was unbound or the call failed.
     */
    public boolean sendData(final int action, final Bundle data) {
        boolean isEnabled = false;
        if (getService() != null) {
            try {
                isEnabled = mService.sendData(action, data);
            } catch (SecurityException sE) {
                Log.e(LOG_TAG, "SecurityException" + sE.getMessage());
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with DataShare service", e);
            }


        } else {
            Log.e(LOG_TAG, "DataShare Service is not yet ready!!!");
        }
        return isEnabled;
    }

    public void sendDisconnected() {
        for (IServiceListener l : mListeners.values()) {
            l.onServiceDisconnected();
        }
    }

    /**
     * A null listener removes the entry for its key. Putting an existing key replaces its listener
     * but keeps its original place in the notification order.
     */
    public void setListener(String key, IServiceListener l) {
        if (l == null) {
            mListeners.remove(key);
        } else {
            mListeners.put(key, l);
        }
    }

    /**
     * Receives the callbacks that sendConnected and sendDisconnected fire, on the thread that
     * delivers the connection callbacks.
     */
    @Keep
    public interface IServiceListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

}
