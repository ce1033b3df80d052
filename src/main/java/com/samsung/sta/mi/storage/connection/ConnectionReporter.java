package com.samsung.sta.mi.storage.connection;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.utils.ConnUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.TimeUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Records connection related successes and failures and notifies the observers.
 */
public class ConnectionReporter
{
	private static final String LOG_TAG = "ConnectionReporter";
	
	private Context mContext;
	
	private ConnSummaryStore mSummaryStore;
	private ConnDetailsStore mDetailsStore;
	
	
	private final WifiManager mWifiManager;
	
	/**
	 * Observers of connection status.
	 */
	private Set<IConnectionObserver> mObservers;
	
	private ConnectionReporter(Context context)
	{
		mContext = context;
		// The WiFi manager is fetched once here and is only used to read the SSID of the current
		// connection.
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		
		mSummaryStore = ConnSummaryStore.getInstance(context);
		mDetailsStore = ConnDetailsStore.getInstance(context);
		
		mObservers = new HashSet<IConnectionObserver>();
	}
	
	public static synchronized ConnectionReporter getInstance()
	{
		return getInstance(AppBase.getAppContext());
	}
	
	public static synchronized ConnectionReporter getInstance(Context context)
	{
		if(gObj == null)
		{
			gObj = new ConnectionReporter(context);
		}
		return gObj;
	}
	
	private static ConnectionReporter gObj = null;
	
	/**
	 * Gets the SSID of currently connected AP.
	 * @return the SSID, "MOBILE" for a non-WiFi connection, or null if not connected
	 */
	private String getSSID()
	{
		String result = null;
		
		// A null result tells the callers to skip recording entirely.
		if(!ConnUtils.isConnected(mContext))
			return null;
				
		// get ssid in case of wifi or mobile in case of other.
		result = ConnectionStorageDefs.CONN_TYPE_MOBILE;
		if(ConnUtils.isWiFiConnected(mContext))
		{
			WifiInfo info = mWifiManager.getConnectionInfo();
			// The SSID is stored exactly as WifiManager returns it.
			result = info.getSSID();
		}
		
		return result;
	}
	
	private void onConnectionStatus(String ssid, boolean success, int succesCount, int failCount, String lastSuccessTime)
	{
		// Each observer runs in its own try block, so one that throws does not stop the others
		// from being told.
		for(IConnectionObserver observer : mObservers)
		{
			try
			{
				observer.onConnectionStatus(ssid, success, succesCount, failCount, lastSuccessTime);
			}
			catch(Exception e)
			{
                Log.e(LOG_TAG, "Exception in observer handling", e);
			}
		}
	}
	
	/**
	 * Updates the summary database associated with this connection.
	 */
	private void updateSummary(String ssid, boolean success, int errCode)
	{
		if(ssid == null)
			return;
		
		String status = null;
		
		ConnSummary setting = mSummaryStore.getSetting(ssid);
		if(setting == null)
			setting = new ConnSummary(ssid); 
		
		if(!success)
		{
			setting.lastFailureTime = TimeUtils.getCurrentLocalTime();

			// error belongs to server side issue.
			if(errCode < 1000)
				setting.numOfServerFailure++;
			else
			{
				setting.numOfFailure++;
				setting.failCounter++;
			}
			
			// When there has never been a success, the first failure time fills in as the last
			// success time, so observers never get a null on a failure.
			if(setting.lastSuccessTime == null) 
				setting.lastSuccessTime = setting.lastFailureTime;
			status = setting.lastSuccessTime;
 		}
		else
		{
			setting.lastSuccessTime = TimeUtils.getCurrentLocalTime();
			// On success the observers receive the last failure time, which may be null, even
			// though the parameter is named for success.
			status = setting.lastFailureTime;
			setting.numOfSuccess++;
            setting.failCounter = 0;
		}
		
		mSummaryStore.setSetting(ssid, setting);
		onConnectionStatus(ssid, success, setting.numOfSuccess, setting.failCounter, status);
	}
	
	
	/**
	 * Registering a observer shall help one to know the status of reported connections.
	 * @param observer
	 */
	public void registerObserver(IConnectionObserver observer)
	{
		mObservers.add(observer);
	}
	
	/**
	 * Call this in case of connection failure.
	 * @param errCode code of error.
	 * @param errorMsg error message to be reported.
	 * @param errorTime timestamp of the failure. (null if unavailable)		                          
	 * @param operation operation which is being performed eg. download.
	 * @param opcode code of the operation.
	 * @param opDetails optional details regarding the operation.
	 */
	public void reportFailure(int errCode, String errorMsg, String errorTime, String operation, String opcode, String opDetails)
	{
		ConnFailureInfo info = new ConnFailureInfo(errCode, errorMsg, errorTime, operation, opcode, opDetails);
		reportFailure(info);			
	}
	
	/**
	 * Call this in case of connection failure.
	 * @param info info about the failure.
	 */
	public void reportFailure(ConnFailureInfo info)
	{
		// A failure seen while not connected is dropped without being recorded.
		String ssid = getSSID();
		if(ssid != null)
		{
			// add record to the detail store.
			ConnDetails details = new ConnDetails(ssid);
			details.copyFailureInfo(info);
			mDetailsStore.addOrUpdateRecord(details);
			
			updateSummary(ssid, false, info.errorCode);
		}
	}
	
	/**
	 * Call this in case of connection success.
	 */
	public void reportSuccess()
	{
		// The code 200 only matters for a failure. Success never checks it.
		updateSummary(getSSID(), true, 200);
	}
	
	/**
	 * Clears only the streak counter and leaves the totals alone. An SSID with no summary is
	 * ignored.
	 */
	public void resetFailureCounter(String ssid)
	{
		if(ssid == null)
			return;
		
		ConnSummary setting = mSummaryStore.getSetting(ssid);
		if(setting != null)
		{
			setting.failCounter = 0;
			mSummaryStore.setSetting(ssid, setting);
		}		
	}

	/**
	 * Unregister the callback.
	 * @param observer observer object registered using {@link #registerObserver(IConnectionObserver)}
	 */
	public void unregisterObserver(IConnectionObserver observer)
	{
		mObservers.remove(observer);
	}
}
