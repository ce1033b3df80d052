/*
 * Wraps the platform ConnectivityManager in a single shared instance and passes mobile-data and
 * tethering calls straight through to it. getInstance must be called first: on its first call it
 * fetches the connectivity system service from the given context and keeps it in a static field
 * that every instance method reads, and any later context is ignored. setMobileDataEnabled is the
 * one call made through reflection, and it logs rather than throws when the call cannot be made.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

public class ConnectivityManagerAdapter {
	
	private static ConnectivityManager mConnectivityManager;
	private static ConnectivityManagerAdapter mInstance;

	private ConnectivityManagerAdapter() {

	}
	
	public static synchronized ConnectivityManagerAdapter getInstance(
			Context context) {
		
		if(mInstance == null) {		
			mInstance = new ConnectivityManagerAdapter();
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mInstance;		
	}
	
	public boolean getMobileDataEnabled() {
		return mConnectivityManager.getMobileDataEnabled();
	}
	
	public String[] getTetherableUsbRegexs() {
		return mConnectivityManager.getTetherableUsbRegexs();
	}
	
	public String[] getTetherableWifiRegexs() {
		return mConnectivityManager.getTetherableWifiRegexs();
	}
	
	public String[] getTetheredIfaces() {
		return mConnectivityManager.getTetheredIfaces();
	}
	
	/**
	 * Hidden and gone from newer platforms: reached by reflection, and only logged where missing.
	 */
	public void setMobileDataEnabled(boolean enabled) {
		try {
			// getMethod finds only public methods, and any failure, whether the method is absent
			// or the invoked call throws, ends in the catch below.
			ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class).invoke(mConnectivityManager, enabled);
		} catch (Exception e) {
			Log.e("ConnectivityManagerAdapter", "setMobileDataEnabled not available: " + e);
		}
	}
	
	public int untether(String iface) {
		return mConnectivityManager.untether(iface);
	}
	
}
