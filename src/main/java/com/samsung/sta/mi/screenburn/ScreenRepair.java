/*
 * Keeps one process-wide client that starts and binds a service in another package and forwards
 * start and stop requests to it through IScreenRepair. getInstance builds the singleton, and on
 * later calls it makes getService check the connection again. getService drops a dead binder and
 * binds again. start records the request and registers a broadcast receiver, so the remote start
 * is retried when the service announces it is running or when the binding connects; stop clears
 * the request, unregisters the receiver and calls the remote stop. Listeners held under string
 * keys are told about connects and disconnects.
 */
package com.samsung.sta.mi.screenburn;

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

public class ScreenRepair implements ServiceConnection {

	public static final String SERVICE_PKG_NAME = "com.samsung.sea.screenburn.repair";
	private static final String SERVICE_CLASS_NAME = "com.samsung.sea.screenburn.repair.ScreenRepairService";
	/**
	 * Broadcast the service sends once it is running; the receiver uses it to repeat the start
	 * call.
	 */
	public static final String ACTION_SERVICE_STARTED = "com.samsung.sea.screenburn.repair.ACTION_SERVICE_STARTED";
	
	private static final String LOG_TAG = ScreenRepair.class.getSimpleName();
	
	private final Context mAppContext;

	/**
	 * Set once bindService accepts the request, before onServiceConnected delivers mService, which
	 * keeps getService from binding a second time.
	 */
	private boolean mBound;
	private boolean mRegistered = false;
	/**
	 * True while the caller's last request was start; startImpl calls the service only when this
	 * is set.
	 */
	private boolean mStarted = false;

	public interface IServiceListener {
		public void onServiceConnected();
		public void onServiceDisconnected();
	}
	
	private IScreenRepair mService;
	
	private static ScreenRepair gObj = null;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startImpl();
		}
	};

	/**
	 * Keeps listeners in insertion order for notification; putting an existing key again replaces
	 * its listener in place.
	 */
	private Map<String, IServiceListener> mListeners = new LinkedHashMap<String, IServiceListener>();
	
	private ScreenRepair(Context context) {
		mAppContext = context;
		// Begins binding at once; mService stays null until the system calls onServiceConnected.
		getService();
	}
	
	public static synchronized ScreenRepair getInstance(Context context) {
		if(gObj != null) {
			// Later calls ignore the given context and only let getService bind again if the
			// binder has died.
			gObj.getService();
		} else {
			gObj = new ScreenRepair(context.getApplicationContext());
		}
		return gObj;
	}
	
	private synchronized IScreenRepair getService() {
		// A binder whose process has died is discarded and mBound cleared, so the block below
		// binds again.
		if(mService != null && !mService.asBinder().isBinderAlive()) {
			mService = null;
			mBound = false;
		}
		
		if(mService == null && !mBound) {
			Intent intent = new Intent();
			intent.setClassName(SERVICE_PKG_NAME, SERVICE_CLASS_NAME);
			// bindService is tried only when startService found the component, that is, returned a
			// non-null name.
			ComponentName serviceName = mAppContext.startService(intent);
			if(serviceName != null) {
				mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			}
		}
		// Usually null straight after a new bind request, because the connection arrives
		// asynchronously.
		return mService;
	}
	
	private synchronized void registerReceiver() 
	{
		if(!mRegistered) {
			Log.d(LOG_TAG, "registerReceiver()");
			mAppContext.registerReceiver(mReceiver, new IntentFilter(ACTION_SERVICE_STARTED));
			mRegistered = true;
		}
	}
	
	private boolean startImpl()
	{
		boolean ret = false;
		if(mStarted) {
			Log.d(LOG_TAG, "startImpl()");
			if(getService() != null) {
				try {
					ret = mService.start();
				} catch(RemoteException e) {
					Log.e(LOG_TAG, "Failed talking with service", e);
				}
			} else {
				Log.e(LOG_TAG, "Service is not yet ready!!!");
			}
		} else {
			Log.d(LOG_TAG, "startImpl() - not started");
		}
		
		return ret;
	}
	
	private synchronized void unregisterReceiver() 
	{
		if(mRegistered) {
			Log.d(LOG_TAG, "unregisterReceiver()");
			mAppContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}
	/**
	 * Calling this can also start a new bind attempt through getService.
	 */
	public boolean isBinded() {
		return getService() != null;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(LOG_TAG, "onServiceConnected()");
		synchronized (this) {
			mService = IScreenRepair.Stub.asInterface(service);
		}
		
		sendConnected();
		
		// Sends a start that was requested before the connection existed; does nothing if stop
		// came in meanwhile.
		startImpl();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (this) {
			mService = null;
			// Clearing mBound lets the next getService call bind again.
			mBound = false;
		}
		
		sendDisconnected();
	}

	public void sendConnected() {
		for(IServiceListener listener : mListeners.values()) {
			listener.onServiceConnected();
		}
	}
	
	public void sendDisconnected() {
		for(IServiceListener listener : mListeners.values()) {
			listener.onServiceDisconnected();
		}
	}
	
	/**
	 * A null listener removes the entry for key.
	 */
	public void setListener(String key, IServiceListener listener) {
		if(listener == null) {
			mListeners.remove(key);
		} else {
			mListeners.put(key, listener);
		}
	}
	
	public synchronized boolean start() {
		Log.d(LOG_TAG, "start()");
		// The flag is set before startImpl so the receiver and onServiceConnected also see the
		// request; if the service is not connected yet this returns false and the start is sent
		// later.
		mStarted = true;
		registerReceiver();
		return startImpl();
	}
	
	public synchronized boolean stop() {
		Log.d(LOG_TAG, "stop()");
		// Clearing the flag first makes later broadcasts and reconnections skip the remote start.
		mStarted = false;
		unregisterReceiver();
		boolean ret = false;
		if(getService() != null) {
			try {
				ret = mService.stop();
			} catch(RemoteException e) {
				Log.e(LOG_TAG, "Failed talking with service", e);
			}
		} else {
			Log.e(LOG_TAG, "Service is not yet ready!!!");
		}
		
		return ret;
	}
	
}
