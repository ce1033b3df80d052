/*
 * Stand-in for the client library of the face-detection app (com.samsung.dallascns.uamonitor),
 * which watches the camera for a shopper's face. There is no camera service here: start() and
 * stop() only switch detection on and off, no face is ever reported, and rebind() tells the
 * listeners that the service is connected again.
 */
package com.samsung.dallascns.uaservicewrapper;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class UAServiceWrapper {

	public interface IServiceListener {
		void onResult(ResponseHelper.UAResponse response);

		void onServiceConnected();

		void onServiceDisconnected();
	}

	private static UAServiceWrapper gObj;

	private final Map<String, IServiceListener> mListeners = new LinkedHashMap<String, IServiceListener>();
	private boolean mDetecting;

	private UAServiceWrapper() {
	}

	public static synchronized UAServiceWrapper getInstance(Context context) {
		if (gObj == null) {
			gObj = new UAServiceWrapper();
		}
		return gObj;
	}

	public static void rebind(Context context) {
		UAServiceWrapper wrapper = getInstance(context);
		for (IServiceListener listener : wrapper.mListeners.values()) {
			listener.onServiceConnected();
		}
	}

	public synchronized void setListener(String key, IServiceListener listener) {
		if (listener == null) {
			mListeners.remove(key);
		} else {
			mListeners.put(key, listener);
		}
	}

	public synchronized void start() {
		mDetecting = true;
	}

	public synchronized void stop() {
		mDetecting = false;
	}
}
