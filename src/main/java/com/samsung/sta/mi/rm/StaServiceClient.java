/*
 * Keeps a process-wide client for StaService: it starts the service, binds to it, and forwards
 * calls through the IStaService AIDL proxy. Binding completes asynchronously, so getService
 * returns null until onServiceConnected stores the proxy. Until then, void wrappers do nothing and
 * value-returning wrappers give a refusing fallback. Listeners registered by key are told of each
 * connect and disconnect in insertion order, and a disconnect clears the bound state so the next
 * call rebinds.
 */
package com.samsung.sta.mi.rm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.service.IStaService;
import com.samsung.sta.mi.rm.service.IStatusCallback;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.rm.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class wraps the StaService aidl and calls the respective functions from
 * its methods.
 * 
 */
public class StaServiceClient {

	/**
	 * Implementations are invoked from sendConnected and sendDisconnected, which run from the
	 * ServiceConnection callbacks.
	 */
	public static interface IStaServiceListener {
		public abstract void onStaServiceConnected();
		public abstract void onStaServiceDisconnected();
	}

	protected final String TAG = "StaServiceClient"; 

	/**
	 * Guards only singleton creation and the reconnect in getInstance; the instance methods take
	 * no lock.
	 */
	private static final Object mSync = new Object();
	private static StaServiceClient gStaServiceClient = null;
	private final Context mAppContext;
	/**
	 * Null until onServiceConnected runs, and set back to null by onStaServiceDisconnected.
	 */
	protected IStaService mStaService;
	/**
	 * True once bindService accepts the request, which does not mean the proxy is ready. It is
	 * cleared only on disconnect, so connect does not bind again while a bind is pending.
	 */
	private boolean mBound;
	
	/**
	 * A LinkedHashMap keeps notification order equal to first-insertion order; putting an existing
	 * key again keeps its original position.
	 */
	private Map<String, IStaServiceListener> mListeners =
			new LinkedHashMap<String, StaServiceClient.IStaServiceListener>();

	/**
	 * Instantiates a new sta service client.
	 * 
	 * @param context
	 *            the context
	 */
	private StaServiceClient(Context context) {
		// Field initializers run before this body, so mConn is already set when connect() below
		// uses it.
		mAppContext = context;
		mBound = false;
		connect(); // attempt to connect
	}

	/**
	 * Gets the single instance of StaServiceClient.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of StaServiceClient
	 */
	public static StaServiceClient getInstance(Context context) {
		synchronized (mSync) {
			if (gStaServiceClient != null) {
				if(!gStaServiceClient.mBound) {
					// Later calls ignore their context argument and only rebind an existing
					// instance that has been disconnected.
					gStaServiceClient.connect();
				}
			} else gStaServiceClient = new StaServiceClient(context.getApplicationContext());
			return gStaServiceClient;
		}
	}

	public boolean connect() {		
		if(!mBound) {

			Intent staService = new Intent(mAppContext,
				StaService.class);
			// Flags 0 omit BIND_AUTO_CREATE, so the service's existence relies on this
			// startService call rather than on the binding.
			mAppContext.startService(staService);
			mBound = mAppContext.bindService(
					staService,
					mConn,
					0);

			Log.d(TAG, "bind service - " + mBound);
		}
		else {
			Log.d(TAG, "Service connection in progress");
		}

		// True means the bind was requested; callers must still expect a null proxy until the
		// connection callback arrives.
		return mBound;
	}

	public void fetchRetailContent() {
		// Each void wrapper follows the same pattern: no-op while the proxy is null, and a
		// RemoteException is logged and swallowed.
		if(getService() != null) {
			try {
				mStaService.fetchRetailContent();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	/**
	 * Unbinds from the service.
	 * 
	 */
	@Override
	protected void finalize() throws Throwable {
		// mConn is set to null after unbinding, so the unbind runs at most once.
		super.finalize();
		if (mConn != null) {
			mAppContext.unbindService(mConn);
			mConn = null;
		}
	}

	public void forceSync() {
		if(getService() != null) {
			try {
				mStaService.forceSync();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	/**
	 * Gets the service.
	 * 
	 * @return the service
	 */
	protected IStaService getService() {
		if(mStaService == null) {
			Log.d(TAG, "StaService not yet connected");
			// connect only rebinds if mBound is false, so during a pending bind this just logs and
			// the method returns null.
			connect();
		}
		return mStaService;
	}

	/**
	 * Called when the service is connected.
	 * 
	 * @param service
	 *            the service binder
	 */
	protected void onStaServiceConnected(IBinder service) {		
		Log.d(TAG, "Service connected");
		// asInterface wraps the binder in an IStaService implementation that forwards calls
		// through it.
		mStaService = IStaService.Stub.asInterface(service);
		sendConnected();
	}

	/**
	 * Called when the service is disconnected.
	 * 
	 */
	protected void onStaServiceDisconnected() {
		Log.e(TAG,"Service has unexpectedly disconnected");
		// Clearing both fields lets the next getService or getInstance call bind again.
		mStaService = null;
		mBound = false;
		sendDisconnected();
	}

	/**
	 * Fails closed: while unbound or after a remote error it reports that a password is required.
	 */
	public boolean requirePassword() {
		if(getService() == null) {
			return true;
		}
		
		try {
			return mStaService.requirePassword();
		} catch (RemoteException re) {
			Log.e(TAG, "Failed talking with STA service", re);
			return true;
		}
	}

	public void resetComplianceAlarm() {
		if(getService() != null) {
			try {
				mStaService.resetComplianceAlarm();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	public void sendConnected() {
		// Iterates the live map, so adding or removing a listener from inside a callback would
		// throw ConcurrentModificationException.
		for(IStaServiceListener listener : mListeners.values()) {
			listener.onStaServiceConnected();
		}
	}

	public void sendDisconnected() {
		for(IStaServiceListener listener : mListeners.values()) {
			listener.onStaServiceDisconnected();
		}
	}

	public void setCallback(IStatusCallback callback) {
		if(getService() != null) {
			try {
				// Locks the class object, which only serializes setCallback calls against each
				// other.
				synchronized (StaServiceClient.class) {
					mStaService.setCallback(callback);
				}
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	/**
	 * A null listener removes the key; a non-null one adds it or replaces the entry under that
	 * key.
	 */
	public void setListener(String key, IStaServiceListener listener) {
		if(listener == null) {
			mListeners.remove(key);
		}
		else {
			mListeners.put(key, listener);
		}
	}

	public void startComplianceMonitoring() {
		if(getService() != null) {
			try {
				mStaService.startComplianceMonitoring();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	public void startDecryption() {
		if(getService() != null) {
			try {
				mStaService.startDecryption();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	public void switchExperience() {
		if(getService() != null) {
			try {
				mStaService.switchExperience();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	public void uninstall() {
		if(getService() != null) {
			try {
				mStaService.uninstall();
			} catch (RemoteException re) {
				Log.e(TAG, "Failed talking with STA service", re);
			}
		}
	}

	/**
	 * All three validate methods answer 0 only for a match; while unbound or on a remote error
	 * they answer R.string.check_password, the wrong-password result every caller refuses.
	 */
	public int validateDevPassword(String password) {
		if(getService() == null) {
			return R.string.check_password;
		}

		try {
			return mStaService.validateDevPassword(password);
		} catch (RemoteException re) {
			Log.e(TAG, "Failed talking with STA service", re);
			return R.string.check_password;
		}
	}

	public int validatePassword(String password,
			String changePasswordStr, String activationCode) {
		if(getService() == null) {
			return R.string.check_password;
		}

		try {
			// The three arguments are passed through unchanged, and the service's int result is
			// returned as is.
			return mStaService.validatePassword(password,
					changePasswordStr, activationCode);
		} catch (RemoteException re) {
			Log.e(TAG, "Failed talking with STA service", re);
			return R.string.check_password;
		}
	}

	public int validateQAPassword(String password) {
		if(getService() == null) {
			return R.string.check_password;
		}

		try {
			return mStaService.validateQAPassword(password);
		} catch (RemoteException re) {
			Log.e(TAG, "Failed talking with STA service", re);
			return R.string.check_password;
		}
	}

	/** Connection to the StaService. */
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// The framework delivers both callbacks on the main thread; they forward to the hooks
			// above, which update state and notify listeners.
			onStaServiceConnected(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			onStaServiceDisconnected();
		}
	};
}
