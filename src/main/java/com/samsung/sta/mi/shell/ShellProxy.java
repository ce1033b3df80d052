package com.samsung.sta.mi.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client of the shell-proxy app's service, which runs the privileged shell commands this app may
 * not run itself (making it the device owner). Every call answers false while the service is not
 * bound.
 */
public class ShellProxy implements ServiceConnection {

	public static final String SERVICE_PKG_NAME = "com.samsung.sea.shell.proxy";
	private static final String SERVICE_CLASS_NAME = "com.samsung.sea.shell.proxy.ShellProxyService";

	private static final String LOG_TAG = ShellProxy.class.getSimpleName();

	private static ShellProxy gObj = null;

	private final Context mAppContext;
	private IShellProxy mService;
	private boolean mBound;

	private ShellProxy(Context context) {
		// getInstance passes the application context, so the singleton holds no activity.
		mAppContext = context;
		// Binding starts here; mService stays null until onServiceConnected arrives.
		getService();
	}

	public static synchronized ShellProxy getInstance(Context context) {
		if (gObj != null) {
			// Re-checks the binding on every lookup so a dead service gets bound again.
			gObj.getService();
		} else {
			gObj = new ShellProxy(context.getApplicationContext());
		}
		return gObj;
	}

	/**
	 * Drops the current binding and binds the service again.
	 */
	public static synchronized ShellProxy rebind(Context context) {
		if (gObj != null) {
			// The binding is dropped first, so getInstance binds again.
			gObj.unbind();
		}
		return getInstance(context);
	}

	private synchronized IShellProxy getService() {
		// A dead binder is dropped, so the check below binds again.
		if (mService != null && !mService.asBinder().isBinderAlive()) {
			mService = null;
			mBound = false;
		}

		// If mBound is true while mService is null, a bind is pending, and no second bind is
		// issued. If bindService fails, mBound stays false and every later call retries.
		if (mService == null && !mBound) {
			Intent intent = new Intent();
			intent.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
			mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
		return mService;
	}

	private synchronized void unbind() {
		if (mBound) {
			mAppContext.unbindService(this);
		}
		mService = null;
		mBound = false;
	}

	/**
	 * False when the service is not bound yet, and false when the call fails. A RemoteException is
	 * logged, not thrown.
	 */
	public boolean setDeviceOwner(String packageName, String ownerName) {
		boolean ret = false;
		IShellProxy service = getService();
		if (service != null) {
			try {
				ret = service.setDeviceOwner(packageName, ownerName);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with service", e);
			}
		} else {
			Log.e(LOG_TAG, "Service is not yet ready!!!");
		}
		return ret;
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(LOG_TAG, "onServiceConnected()");
		mService = IShellProxy.Stub.asInterface(service);
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		// Clearing both fields makes the next getService bind anew.
		mService = null;
		mBound = false;
	}
}
