package com.samsung.sta.mi.storage.connection;

/**
 * Interface which notifies the observer regarding the connection status.
 */
public interface IConnectionObserver
{
	/**
	 * On a failure, lastSuccessTime carries the last success time. On a success, it carries the
	 * last failure time, and failCount has just been reset to 0.
	 */
	public void onConnectionStatus(String ssid, boolean success, int successCount, int failCount, String lastSuccessTime);
}
