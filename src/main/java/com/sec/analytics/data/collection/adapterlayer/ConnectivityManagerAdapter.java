package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityManagerAdapter {
	
	private static ConnectivityManager mConnectivityManager;
	private static ConnectivityManagerAdapter mInstance;

	private ConnectivityManagerAdapter() {

	}
	
	/**
	 * Only the first call's context is used; later calls ignore the argument and return the same
	 * instance backed by the same ConnectivityManager.
	 */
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
	
	public void setMobileDataEnabled(boolean enabled) {
		mConnectivityManager.setMobileDataEnabled(enabled);
	}
	
	public int untether(String iface) {
		return mConnectivityManager.untether(iface);
	}
	
}
