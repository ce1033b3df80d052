/*
 * Watches a face-detection service and sends local broadcasts when a face is seen and when none
 * has been seen for a while. After startMonitoring, a successful result broadcasts FACE_DETECTED,
 * stops the service and arms a timer. If the timer fires while monitoring is still on,
 * FACE_NOT_DETECTED is broadcast and detection restarts. The mMonitoring flag also decides whether
 * a reconnect restarts detection and whether a disconnect triggers a rebind.
 */
package com.samsung.sta.mi.rm.experience;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.dallascns.uaservicewrapper.ResponseHelper;
import com.samsung.dallascns.uaservicewrapper.UAServiceWrapper;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class FaceDetectionListener implements UAServiceWrapper.IServiceListener {
	private static final String LOG_TAG = "FDL";

	public static String SERVICE_PKG_NAME = "com.samsung.dallascns.uamonitor";

	private static FaceDetectionListener instance = null;

	private Timer mTimer = null;
	private final Context mContext;
	private final UAServiceWrapper mServiceWrapper;
	/**
	 * Set by startMonitoring and cleared by stopMonitoring. The service callbacks and the timer
	 * task read it.
	 */
	private boolean mMonitoring;

	private FaceDetectionListener(Context context) {
		mContext = context;
		mServiceWrapper = UAServiceWrapper.getInstance(mContext);
		mServiceWrapper.setListener(FaceDetectionListener.class.getSimpleName() , this);
	}

	private void cancelTimer() {
		if (mTimer != null) {
			Log.d(LOG_TAG, "cancel Timer");
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Keeps the application context so that the singleton does not hold an activity alive.
	 */
	public static synchronized FaceDetectionListener getInstance(Context context) {
		if (instance == null) {
			instance = new FaceDetectionListener(context.getApplicationContext());
		}
		return instance;
	}

	private void sendBroadcast(String action) {
		Log.d(LOG_TAG, "sendBroadcast - " + action);
		LocalBroadcastManager myBroadcast = LocalBroadcastManager.getInstance(mContext);

		Intent intent = new Intent();
		intent.setAction(action);
		myBroadcast.sendBroadcast(intent);
	}

	/**
	 * Cancels any pending timer first so that only one is armed. A configured timeout of 30
	 * seconds becomes 30000 ms.
	 */
	private void startTimer() {
		cancelTimer();
		mTimer = new Timer();
		int timeout = ConfigSettings.instance(mContext).proximityTimeout();
		timeout = timeout*1000;
		mTimer.schedule(new RestartTask(), timeout);
		Log.d(LOG_TAG, "Schedule Timer");
	}

	@Override
	public void onResult(ResponseHelper.UAResponse response) {
		// Null or failed responses are ignored, and monitoring carries on.
		if (response == null || !response.success) {
			return;
		}
		// stop monitoring
		Log.d(LOG_TAG, "Face detected - stop monitoring and start timer");
		sendBroadcast("com.samsung.sta.mi.rm.FACE_DETECTED");
		mServiceWrapper.stop();
		// start timer
		startTimer();
	}

	@Override
	public void onServiceConnected() {
		if (mMonitoring) {
			Log.d(LOG_TAG, "Service Connected - start monitoring");
			mServiceWrapper.start();
		}
	}

	@Override
	public void onServiceDisconnected() {
		if (mMonitoring) {
			Log.d(LOG_TAG, "service disconnected - restart");
			UAServiceWrapper.rebind(mContext);
		}
	}

	public void startMonitoring() {
		Log.d(LOG_TAG, "startMonitoring()");
		mMonitoring = true;
		mServiceWrapper.start();
	}

	public void stopMonitoring() {
		Log.d(LOG_TAG, "stopMonitoring()");
		cancelTimer();
		mMonitoring = false;
		mServiceWrapper.stop();
	}


	private class RestartTask extends TimerTask {
		@Override
		public void run() {
			// Cleared first because a fired Timer task will not run again, so cancelTimer then
			// skips it.
			mTimer = null;
			if(mMonitoring) {
				Log.d(LOG_TAG, "Facedetection timeout - start monitoring");
				sendBroadcast("com.samsung.sta.mi.rm.FACE_NOT_DETECTED");
				mServiceWrapper.start();
			}
		}
	}
}
