/*
 * Wraps the system WifiManager as one shared instance, calls band-related WifiManager methods by
 * name through reflection, and finds the frequency of the current Wi-Fi connection. The
 * constructor starts a WifiScanThread; getScanResults posts START_SCAN to that thread's handler
 * and blocks on mSync until onScanComplete stores the list and calls notifyAll.
 * getActiveConnectionFrequency reads the frequency from the connection info and falls back to such
 * a blocking scan only when that yields zero, so it can block its caller.
 */
package android.net.wifi.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.samsung.sta.mi.rm.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiManagerProxy implements WifiScanThread.WifiScanResult
{
	private static final String TAG = "MDM-PROXY";
	
	/**
	 * WiFi frequency band definition.
	 */
	public static final int WIFI_FREQUENCY_BAND_AUTO  = 0;
	public static final int WIFI_FREQUENCY_BAND_5GHZ  = 1;
	public static final int WIFI_FREQUENCY_BAND_2GHZ  = 2;
	
	private WifiManager mWiFiMgr;
	private Context mContext;
	private static WifiManagerProxy gObject = null;
	private WifiScanThread mWifiScanThread;
	private List<ScanResult> mScanResult;
	private Object mSync = new Object();
	
	/**
	 * Only reached from getInstance with the application context; starting the scan thread here
	 * means its handler exists before any getScanResults call.
	 */
	private WifiManagerProxy(Context context)
	{
		mContext = context;
		mWiFiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mScanResult = null;
		mWifiScanThread = new WifiScanThread(mContext, mWiFiMgr, this);
		mWifiScanThread.start();
	}
	
	/**
	 * WiFi connected frequency band.
	 */
	public static int getActiveConnectionFrequency(Context context)
	{
		int frequency = 0;
		if (isWifiConnected(context) == true) {
			WifiManagerProxy wifiProxy = WifiManagerProxy.getInstance(context);		
			WifiManager wifiMgr = wifiProxy.getWifiManager();
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null) {
				int link = wifiInfo.getLinkSpeed();		// measured in Mbps
				Log.i(TAG, String.format("Connected Wifi link speed - %d Mbps", link));
				String ssid = wifiInfo.getSSID();
				ssid = ssid.replaceAll("\"", "");		// remove string quote of ssid
				String bssid = wifiInfo.getBSSID();
				
				// Before API 21 the frequency is parsed from the toString text: the text after the
				// label is trimmed and cut at the first space, or, if there is none, at the first
				// comma.
				if (Build.VERSION.SDK_INT < 21) {		// Android L 5.0 : 21
					String wifiInfoString = wifiInfo.toString();
					int index = wifiInfoString.indexOf("mFrequency:");
					if (index > 0) {
						String frequencyString = wifiInfoString.substring(index + "mFrequency:".length()).trim();
						int index2 = frequencyString.indexOf(" ");
						if (index2 > 0) {
							frequencyString = frequencyString.substring(0, index2);
						} else {
							index2 = frequencyString.indexOf(",");
							if (index2 > 0) {
								frequencyString = frequencyString.substring(0, index2);
							}
						}
						frequency = Integer.valueOf(frequencyString);
					}
				} else {
					frequency = wifiInfo.getFrequency();
				}
				
				// Zero means the connection info gave no frequency, so a fresh scan is searched
				// for an entry with the same SSID and BSSID.
				if (frequency == 0) {
					List<ScanResult> scanResultList = wifiProxy.getScanResults();
					if (scanResultList != null) {
						frequency = getConnectionFrequency(ssid, bssid, scanResultList);
					}
				}
				
				Log.d(TAG, String.format("Connected Wifi link speed - %d MHz", frequency));
			}
		}
		return frequency;
	}
	
	/**
	 * Returns the frequency of the last result whose SSID and BSSID both equal the given ones, or
	 * 0 when none match. The caller strips quotes from the SSID first so it compares with
	 * ScanResult.SSID.
	 */
	private static int getConnectionFrequency(String ssid, String bssid, List<ScanResult> results) {
		int frequency = 0;
		for (int i = 0; i < results.size(); i++) {
			ScanResult result = results.get(i);
			if (ssid.equals(result.SSID) && bssid.equals(result.BSSID)) {
				frequency = result.frequency;
			}
		}
		return frequency;
	}
	
	/**
	 * Singleton pattern
	 */
	static synchronized public WifiManagerProxy getInstance(Context context)
	{
		// Synchronized so two threads cannot both build an instance; after the first call the
		// context argument is ignored.
		if (gObject == null) {
			context = context.getApplicationContext();
			gObject = new WifiManagerProxy(context);
		}
		return gObject;
	}
	
	/**
	 * Finds the first public method of the class with the given name.
	 */
	private Method getMethod(Class<WifiManager> c, String methodName)
	{
		// getMethods includes inherited public methods; the first name match wins whatever its
		// parameter types, so for overloads the choice depends on the array order.
		Method[] m = c.getMethods();
		if  (m != null) {
			for (int i = 0; i < m.length; i++) {			
				if (m[i].getName().equals(methodName)) {
					return m[i];
				} 
			}
		}
		return null;
	}
	
	/**
	 * Invokes a WifiManager method by name through reflection.
	 */
	private Object invokeMethod(String methodName, Object[] args)
	{
		// When the method is missing or the call throws, null is returned instead of a result.
		Object ret = null;
		if (mWiFiMgr != null) {
			Class c = mWiFiMgr.getClass();
			if (c != null) {
				try {
					Method m = getMethod(c, methodName);
					if (m == null) {
						return ret;
					}
					// A null args array invokes a no-argument method; primitive return values come
					// back boxed.
					ret = m.invoke(mWiFiMgr, args);
				} catch (InvocationTargetException ite) {
					Log.e(TAG, "InvocationTargetException: " + ite.getTargetException());
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Is Wifi connected.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo.isConnected();
	}

	/**
	 * Get frequency band.
	 */
	public int getFrequencyBand()
	{
		Object band = invokeMethod("getFrequencyBand", null);
		// A missing method or failed call yields null, which is reported as
		// WIFI_FREQUENCY_BAND_AUTO (0).
		int frequencyBand = band == null ? WIFI_FREQUENCY_BAND_AUTO : (int) band;
		Log.d(TAG, String.format("getFrequencyBand() = %d", frequencyBand));
		return frequencyBand;
	}
	
	/**
	 * Starts a scan and blocks until the scan results arrive.
	 */
	public List<ScanResult> getScanResults() {
		// The lock is held while the message is posted, and wait releases it, so onScanComplete
		// can only notify once this thread is waiting.
		synchronized(mSync) {
			mScanResult = null;
			try {
				Handler h = mWifiScanThread.getHandler();
				h.sendMessage(h.obtainMessage(WifiScanThread.START_SCAN));
				mSync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		return mScanResult;
	}
	
	public WifiManager getWifiManager()
	{
		return mWiFiMgr;
	}
	
	/**
	 * Check whether WifiManager has method or not.
	 * 
	 */
	public boolean hasMethod(String method)
	{
		boolean ret = false;
		
		if (mWiFiMgr != null) {
			Class c = mWiFiMgr.getClass();
			if (c != null) {
				try {
					// Matches on the name alone, so true says nothing about the parameter list.
					Method m = getMethod(c, method);
					if (m == null) {
						return ret;
					}
					ret = true;
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Check whether isDualBandSupported returns true or false.
	 */
	public boolean isDualBandSupported()
	{
		// Comparing with Boolean.TRUE turns a null result from a missing or failed call into
		// false.
		boolean ret = Boolean.TRUE.equals(invokeMethod("isDualBandSupported", null));
		Log.d(TAG, "isDualBandSupported() - " + ret);
		return ret;
	}
	
	/**
	 * WifiScanResult implementation
	 */
	@Override
	public void onScanComplete(List<ScanResult> results) {
		Log.d(TAG, "onScanComplete");
		// Called on the scan thread; the stored list is what the waiting getScanResults returns.
		mScanResult = results;
		synchronized(mSync) {
			mSync.notifyAll();
		}
	}
	
	/**
	 * Set frequency band.
	 */
	public void setFrequencyBand(int band, boolean persist)
	{
		Log.d(TAG, String.format("setFrequencyBand(%d, %s)", band, String.valueOf(persist)));
		// The values are boxed to Integer and Boolean; reflection unboxes them to fit an int,
		// boolean parameter list.
		Object[] args = {band, persist};		
		invokeMethod("setFrequencyBand", args);
	}
}
