/*
 * Runs Wi-Fi scans on its own looper thread and passes each finished result list to a
 * WifiScanResult callback. start must run before getHandler returns a handler; it builds the
 * handler on this thread's looper and registers the scan-results receiver on that handler, so
 * messages and broadcasts are handled on this one thread. The static isStarted flag makes
 * START_SCAN do nothing while a scan is pending and limits the callback to scans that were
 * started.
 */
package android.net.wifi.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.sta.mi.utils.Log;

import java.util.List;

public class WifiScanThread extends HandlerThread 
{
	private static final String TAG = "WifiScanThread";
	
	public static final int START_SCAN = 1;
	public static final int STOP_SCAN = 2;
	
	private WifiManager mWiFiMgr;
	private List<ScanResult> mScanResult;
	private Context mContext;
	private Handler mHandler;
	private WifiScanResult mWifiScanResult;
	private BroadcastReceiver mScanReciever = new ScanReciever();
	/**
	 * Static, so it is shared by every instance in the process.
	 */
	private static boolean isStarted = false;
	
	interface WifiScanResult {
		void onScanComplete(List<ScanResult> scanResult);
	}
	
	public WifiScanThread(Context context, WifiManager wifiManager, WifiScanResult wifiScanResult)
	{		
		super("WifiScanThread");
		mContext = context;
		mWiFiMgr = wifiManager;
		mWifiScanResult = wifiScanResult;
	}
	
	/**
	 * @return Handler
	 */
	public Handler getHandler()
	{
		return mHandler;
	}
	
	/**
	 * @return List<ScanResult>
	 */
	public List<ScanResult> getScanResult()
	{
		return mScanResult;
	}

	/**
	 * HandlerThread.start
	 */
	@Override
	public void start()
	{
		super.start();
		
		Log.d(TAG, "WifiScanThread.start");
		
		// getLooper waits until the thread has prepared its looper, so the handler can be built
		// right after super.start.
		Looper looper = getLooper();
		mHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
						case START_SCAN:
							Log.d(TAG, "START_SCAN");
							if (isStarted == false) {
								startScan();
							} else {
								Log.d(TAG, "Wifi scan already started");								
							}
							break;
						case STOP_SCAN:
							Log.d(TAG, "STOP_SCAN");
							if (isStarted == true) {
								stopScan(false);
							} else {
								Log.d(TAG, "Wifi scan already stopped");
							}
							break;
					}
				} else {
					Log.e(TAG, "Null message");
				}

			}
		};		
		// Passing mHandler delivers onReceive on this thread, so it runs in order with START_SCAN
		// and STOP_SCAN messages.
		mContext.registerReceiver(mScanReciever, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, mHandler);	
	}

	/**
	 * Receives the scan results broadcast and finishes the scan.
	 */
	private class ScanReciever extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "OnScanResult");			
			// Any results broadcast, including one from a scan started elsewhere, ends the pending
			// scan; when none is pending stopScan skips the callback.
			stopScan(true);
		}
	}

	/**
	 * startWifiScan
	 */
	private void startScan()
	{
		boolean success = mWiFiMgr.startScan();
		if (success == false) {
			// A refused scan still sends the last results, so a caller waiting for them wakes.
			isStarted = true;
			stopScan(true);
		} else {
			isStarted = true;
		}
		
	}
	
	/**
	 * stopWifiScan
	 */
	private void stopScan(boolean send)
	{
		// The latest results are read even when send is false, so getScanResult stays current.
		mScanResult = mWiFiMgr.getScanResults();		
		if (send == true) {
			if (isStarted == true) {
				if (mWifiScanResult != null) {
					mWifiScanResult.onScanComplete(mScanResult);
				}
			}
		}
		// Cleared in every case so the next START_SCAN starts a new scan.
		isStarted = false;
	}
	
}
