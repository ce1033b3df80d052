/*
 * Keeps one shared client that starts and binds a fixed service by package and class name, and
 * caches its INotifyService once the connection arrives. Binding is asynchronous, so getService
 * returns null until onServiceConnected runs. Registered listeners are then told of connects and
 * disconnects. register and unregister forward to the service and return false whenever there is
 * no connection or the remote call fails. getService rebinds when the cached binder has died.
 */
package com.samsung.sta.mi.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

//service 를 쉽게 사용할 수 있도록 중계 역할을 함
public class NotifyServiceClient implements ServiceConnection
{
	public static final String NOTIFYSERVICE_PKG_NAME = "com.samsung.sta.mi.rm.service.notify";
	
	private static final String NOTIFYSERVICE_CLASS_NAME = NOTIFYSERVICE_PKG_NAME+".NotifyService";
	
	private static final String LOG_TAG = "NotifyService";	
	private static NotifyServiceClient gObj = null;
	
	private final Context mAppContext;
	private INotifyService mService;
	/**
	 * True from a successful bindService until disconnection. While it is true and mService is
	 * still null a bind is pending, so getService does not bind again.
	 */
	private boolean mBound;
	
	//========================================================================
	private Map<String, INotifyServiceListener> mListeners = new LinkedHashMap< String, INotifyServiceListener>();
	
	public static interface INotifyServiceListener
	{										
		void onNotifyServiceConnected();	//접속완료시
		void onNotifyServiceDisconnected();	//접속 해제시
	}
	
	/**
	 * Listeners are keyed by id. A second listener under the same id replaces the first, and a
	 * null listener removes the entry.
	 */
	public void setListener(String aId, INotifyServiceListener aListener)
	{
		if(aListener == null)
		{
			mListeners.remove(aId);
		}
		else
		{
			mListeners.put(aId, aListener);
		}
	}
	
	/**
	 * Runs in the map's insertion order and is called outside the lock, after mService is updated.
	 */
	public void sendConnected()
	{
		for(INotifyServiceListener listener : mListeners.values())
		{
			listener.onNotifyServiceConnected();
		}
	}
	
	public void sendDisconnected()
	{
		for(INotifyServiceListener listener : mListeners.values())
		{
			listener.onNotifyServiceDisconnected();
		}
	}
	
	//========================================================================
	
	/**
	 * Creates an intent based connection with service
	 * 
	 * @param aContext
	 *            Application context
	 * 
	 * @return The shared client instance
	 */
	public static synchronized NotifyServiceClient getInstance(Context aContext)
	{
		if (gObj == null)
		{
			// Stores the application context, so the shared client does not hold the caller's own
			// context.
			gObj = new NotifyServiceClient(aContext.getApplicationContext());
		}
		else
		{
			// Later calls ignore aContext and only trigger a rebind if the cached binder has died.
			gObj.getService();
		}

		return gObj;
	}
	
	private NotifyServiceClient(Context aContext)
	{		
		mAppContext = aContext;
		getService();		
	}
		
	private synchronized INotifyService getService()
	{
		// Handling an unexpected disconnection 
		if (mService != null && !mService.asBinder().isBinderAlive())
		{
			mService = null;
			mBound = false;
		}

		// mService is set only in onServiceConnected, so this returns null right after a bind;
		// callers learn of the connection through the listeners.
		if (mService == null && !mBound)
		{
			Intent intent = new Intent();
			intent.setClassName(NOTIFYSERVICE_PKG_NAME, NOTIFYSERVICE_CLASS_NAME);
			//service 를 먼저 시작시키고 연결시킨다
			mAppContext.startService(intent);
			mBound = mAppContext.bindService(intent, this, Context.BIND_AUTO_CREATE);				
		}					
		return mService;
	}
	
	public boolean isBinded()
	{
		return getService() != null;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1)
    {
		synchronized (this)
		{
			// In another process this yields a Proxy; in the same process it yields the service
			// object itself.
			mService = INotifyService.Stub.asInterface(arg1);
    	}
		
		sendConnected();
    }

	@Override
    public void onServiceDisconnected(ComponentName arg0)
    {
		synchronized (this)
		{
			mService = null;
			mBound = false;			
    	}
		
		sendDisconnected();
    }
	
	public boolean register(String packageName, INotifyCallback callback)
	{
		// Returns false, after logging, both when not yet connected and on RemoteException, so
		// callers cannot tell these cases from a false answer by the service.
		if (getService() != null)
		{
			try
			{
				return mService.register(packageName, callback);
			}
			catch (RemoteException e)
			{
				Log.e(LOG_TAG, "Failed talking with Notify service", e);
			}
		}
		else
		{
			Log.e(LOG_TAG, "Notify Service is not yet ready!!!");
		}
		
		return false;
	}
	
	public boolean unregister(String packageName, INotifyCallback callback)
	{
		if (getService() != null)
		{
			try
			{
				return mService.unregister(packageName, callback);
			}
			catch (RemoteException e)
			{
				Log.e(LOG_TAG, "Failed talking with Notify service", e);
			}
		}
		else
		{
			Log.e(LOG_TAG, "Notify Service is not yet ready!!!");
		}
		
		return false;
	}

}
