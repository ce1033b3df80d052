/*
 * Process-wide singleton that starts and binds a remote player service by explicit package and
 * class, then forwards start and stop of an event id over the IEventPlayer binder. start remembers
 * the id and registers a receiver for the service-started broadcast. Both that broadcast and
 * onServiceConnected resend start with the remembered id, so a request made before binding
 * completes, or before a service restart, is delivered later. getService checks that the binder is
 * alive and rebinds when it is not, and listeners registered under string keys get connect and
 * disconnect notices.
 */
package com.samsung.sta.mi.events;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventPlayer implements ServiceConnection {
    public static final String SERVICE_PKG_NAME         = "com.samsung.sea.events.player";
    private static final String SERVICE_CLASS_NAME      = "com.samsung.sea.events.player.EventPlayerService";
    public static final String ACTION_SERVICE_STARTED   = "com.samsung.sea.events.player.ACTION_SERVICE_STARTED";

    public interface IServiceListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    /**
     * Single instance, created and reused only through getInstance under the class lock.
     */
    private static EventPlayer          gObj         = null;
    private static final String         LOG_TAG = EventPlayer.class.getSimpleName();
    /**
     * Guards register and unregister so each happens at most once per start and stop cycle.
     */
    private boolean                     mRegistered = false;
    private final Context               mAppContext;
    /**
     * True once bindService has been accepted, which stops repeated binding while
     * onServiceConnected is still pending; it is reset when the binder dies or the service
     * disconnects.
     */
    private boolean                     mBound;
    private IEventPlayer                mService;
    /**
     * Last id passed to start, cleared by stop; a non-null value means a start must be resent
     * whenever the service becomes available.
     */
    private String                      mId = null;

    private BroadcastReceiver           mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service announced that it started, so the pending id is sent again.
            if (mId != null) startImpl(mId);
        }
    };



    /**
     * Insertion-ordered, so listeners are notified in the order they were first added; putting an
     * existing key replaces that listener.
     */
    private Map<String, IServiceListener> mListeners = new LinkedHashMap<String, IServiceListener>();

    private EventPlayer(Context context) {
        mAppContext = context;
        getService();
    }

    /**
     * The context is used only on the first call, and its application context is stored. Later
     * calls ignore the argument and only prompt getService to rebind if needed.
     */
    public synchronized static EventPlayer getInstance(Context context) {
        if (gObj != null) {
            gObj.getService();
        } else {
            gObj = new EventPlayer(context.getApplicationContext());
        }
        return gObj;
    }


    /**
     * Returns null while a bind is pending, because mService is set only asynchronously in
     * onServiceConnected.
     */
    private synchronized IEventPlayer getService() {
        if (mService != null) {
            if (!mService.asBinder().isBinderAlive()) {
                mService = null;
                mBound = false;
            }
        }
        if ((mService == null) && !mBound) {
            Intent intent = new Intent();
            intent.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
            // The service is started before it is bound, and binding is attempted only when
            // startService resolved a component (non-null result).
            ComponentName cn = mAppContext.startService(intent);
            if (cn != null) {
                mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
        }
        return mService;
    }

    private synchronized void registerReceiver() {
        if (!mRegistered) {
            Log.d(LOG_TAG, "registerReceiver()");
            mAppContext.registerReceiver(mReceiver,
                    new IntentFilter(ACTION_SERVICE_STARTED));
            mRegistered = true;
        }
    }

    /**
     * Returns the service's own result, or false when the service is not yet bound or the remote
     * call throws.
     */
    private boolean startImpl(String id) {
        Log.d(LOG_TAG, "startImpl(" + id + ")");
        boolean status = false;
        if (getService() != null) {
            try {
                status = mService.start(id);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with service", e);
            }
        } else {
            Log.e(LOG_TAG, "Service is not yet ready!!!");
        }
        return status;
    }

    private synchronized void unregisterReceiver() {
        if (mRegistered) {
            Log.d(LOG_TAG, "unregisterReceiver()");
            mAppContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    /**
     * Calling this has a side effect: it may trigger a new start and bind when the service is
     * gone.
     */
    public boolean isBinded() {
        return (getService() != null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(LOG_TAG, "onServiceConnected()");
        synchronized (this) {
            // asInterface gives the local object in the same process and a Proxy otherwise.
            mService = IEventPlayer.Stub.asInterface(service);
        }
        sendConnected();
        // Resends a start that was requested before the connection existed.
        if (mId != null) startImpl(mId);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(LOG_TAG, "onServiceDisconnected()");
        synchronized (this) {
            mService = null;
            mBound = false;
        }
        sendDisconnected();
    }

    public void sendConnected() {
        for (IServiceListener lt : mListeners.values()) {
            lt.onServiceConnected();
        }
    }

    public void sendDisconnected() {
        for (IServiceListener lt : mListeners.values()) {
            lt.onServiceDisconnected();
        }
    }

    /**
     * A null listener removes the entry for that id instead of storing null.
     */
    public void setListener(String id, IServiceListener listener) {
        if (listener == null) {
            mListeners.remove(id);
        } else {
            mListeners.put(id, listener);
        }
    }

    /**
     * May return false if the service is not yet bound; the id is still kept and resent on connect
     * or on the started broadcast.
     */
    public boolean start(String id) {
        Log.d(LOG_TAG, "start()");
        mId = id;
        registerReceiver();
        return startImpl(id);
    }

    public boolean stop() {
        Log.d(LOG_TAG, "stop()");
        // Clearing the id before the remote call stops a later connect or broadcast from
        // restarting the event.
        mId = null;
        unregisterReceiver();
        boolean status = false;
        if (getService() != null) {
            try {
                status = mService.stop();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed talking with service", e);
            }
        } else {
            Log.e(LOG_TAG, "Service is not yet ready!!!");
        }
        return status;
    }
}
