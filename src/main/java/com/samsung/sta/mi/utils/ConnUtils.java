/*
 * Answers yes/no questions about the device's network. Connection and Wi-Fi state come from the
 * active network that ConnectivityManager reports, airplane mode from a global setting, and the
 * adapter state from WifiManager. Each check returns false when a service or network is missing.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Network state read from the platform's connectivity and Wi-Fi services and global settings.
 */
public class ConnUtils {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is unavailable or no network is active, and both cases read as not
		// connected.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWiFiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Connected to some network is not enough: the active network must also be of type Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isDeviceInAirplaneMode(Context context) {
		// When the setting is absent it defaults to 0, which reads as airplane mode off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isWifiAdapterEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}
}
