/*
 * Binds to one fixed service component and routes every request through getService. getService
 * drops a binder whose process has died, and it binds again when there is neither a live service
 * nor a pending bind. Each request method forwards to the remote interface only while connected,
 * and a RemoteException is only logged. Only the callback and the start/stop flag are replayed on
 * connect; setObserving, resetObserving and resumeObserving take effect only while the service is
 * connected.
 */
package com.samsung.sta.mi.input;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.utils.Log;

/**
 * Client of the device's input-monitor service. The callback and the requested observing state
 * are kept here and sent again whenever the service (re)connects, so calls made before the
 * binding is up still take effect.
 */
public class InputServiceClient implements ServiceConnection {

	public static final String SERVICE_PKG_NAME = "com.samsung.sea.input.monitor";
	public static final String SERVICE_CLASS_NAME = SERVICE_PKG_NAME + ".InputMonitorService";

	private static final String LOG_TAG = InputServiceClient.class.getSimpleName();

	/**
	 * Single shared instance, built on the application context so it is not tied to the caller's
	 * lifetime.
	 */
	private static InputServiceClient gObj = null;

	private final Context mAppContext;
	private IInputService mService;
	/**
	 * True from a successful bindService until disconnection, so getService does not bind a second
	 * time while the connection is still pending and mService is null.
	 */
	private boolean mBound;
	private IInputCallback mCallback;
	/**
	 * Last start/stop request, read by onServiceConnected to decide whether to start observing
	 * again.
	 */
	private boolean mObserving = false;

	private InputServiceClient(Context context) {
		mAppContext = context;
		getService();
	}

	public static synchronized InputServiceClient getInstance(Context context) {
		if (gObj != null) {
			// On an existing instance this lets a lost or dead service be bound again.
			gObj.getService();
		} else {
			gObj = new InputServiceClient(context.getApplicationContext());
		}
		return gObj;
	}

	private synchronized IInputService getService() {
		// A dead binder is discarded and mBound cleared so the block below binds afresh.
		if (mService != null && !mService.asBinder().isBinderAlive()) {
			mService = null;
			mBound = false;
		}

		if (mService == null && !mBound) {
			Intent intent = new Intent();
			intent.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
			// The bind is asynchronous: mService stays null until onServiceConnected, so the first
			// call returns null.
			mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
		return mService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(LOG_TAG, "onServiceConnected()");
		synchronized (this) {
			mService = IInputService.Stub.asInterface(service);
		}
		// Runs after the lock is released; a stored callback, including null, is pushed to the new
		// connection.
		setCallback(mCallback);

		if (mObserving) {
			startObserving();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (this) {
			// Clearing both lets the next getService call bind again.
			mService = null;
			mBound = false;
		}
	}

	public void setCallback(IInputCallback callback) {
		mCallback = callback;

		// A null service means only the stored callback changes; onServiceConnected delivers it
		// later.
		if (getService() != null) {
			try {
				mService.setCallback(callback);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}

	/**
	 * Observing with the configured input timeout (seconds).
	 */
	public void startObserving() {
		// Set before the connection check so a request made while unbound is still carried out on
		// connect.
		mObserving = true;

		if (getService() != null) {
			try {
				// The timeout is read from the config on every start, so a changed value applies
				// from the next start.
				mService.startObserving(ConfigSettings.instance(mAppContext).inputTimeout());
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}

	public void stopObserving() {
		// Cleared so a later reconnect does not restart observing.
		mObserving = false;

		if (getService() != null) {
			try {
				mService.stopObserving();
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}

	public void setObserving() {
		setObserving(true);
	}

	public void setObserving(boolean sensor) {
		// Not stored, so this is lost when the service is not connected.
		if (getService() != null) {
			try {
				mService.setObserving(sensor);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}

	public void resetObserving() {
		if (getService() != null) {
			try {
				mService.resetObserving();
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}

	public void resumeObserving() {
		if (getService() != null) {
			try {
				mService.resumeObserving();
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with input service", e);
			}
		}
	}
}
