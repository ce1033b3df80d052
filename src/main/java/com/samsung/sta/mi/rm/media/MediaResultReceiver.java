/*
 * Process-wide singleton ResultReceiver that passes each result to one replaceable listener,
 * together with the application context. When no listener is set, results are dropped.
 */
package com.samsung.sta.mi.rm.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MediaResultReceiver extends ResultReceiver {
	private static MediaResultReceiver	instance	= null;
	private final Context				mAppContext;
	private Receiver					mReceiver;

	public static interface Receiver {
		public void onReceiveResult(Context context, int resultCode,
				Bundle resultData);
	}

	private MediaResultReceiver(Context context) {
		// The Handler binds to the looper of whichever thread makes the first getInstance call,
		// and results are delivered on that thread.
		super(new Handler());
		// Keeps the application context rather than the caller's, so the singleton holds no
		// reference to the caller.
		mAppContext = context.getApplicationContext();
	}

	public static synchronized MediaResultReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new MediaResultReceiver(context);
		}
		return instance;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(mAppContext, resultCode, resultData);
		}
	}

	public void setReceiver(Receiver receiver) {
		this.mReceiver = receiver;
	}
}
