/*
 * Stand-in for the device's input-monitor service (another app, bound by
 * com.samsung.sta.mi.input.InputServiceClient at com.samsung.sea.input.monitor/.InputMonitorService).
 * It is the service's binder: tests and runs register it for that component with Robolectric
 * (standin.ServiceHost.register) and report the user's touches with
 * userInput() and the proximity sensor with sensorEvent(). It raises the callbacks as the service
 * does: the first input of a session, then an input timeout after the client's timeout of no
 * input, on the main looper.
 */
package com.samsung.sea.input.monitor;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.sta.mi.input.IInputCallback;
import com.samsung.sta.mi.input.IInputService;

public class InputMonitorService extends IInputService.Stub {

	public static final ComponentName COMPONENT = new ComponentName("com.samsung.sea.input.monitor",
			"com.samsung.sea.input.monitor.InputMonitorService");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IInputCallback mCallback;
	private boolean mObserving;
	private boolean mInSession;
	private boolean mSensor;
	private int mTimeoutSeconds;

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			if (mObserving && mInSession) {
				mInSession = false;
				try {
					if (mCallback != null) {
						mCallback.onInputTimeout();
					}
				} catch (RemoteException e) {
					mCallback = null;
				}
			}
		}
	};

	private void restartTimeout() {
		mHandler.removeCallbacks(mTimeout);
		if (mObserving && mInSession) {
			mHandler.postDelayed(mTimeout, mTimeoutSeconds * 1000L);
		}
	}

	/** A touch or key press on the device. */
	public synchronized void userInput() throws RemoteException {
		if (!mObserving) {
			return;
		}
		boolean first = !mInSession;
		mInSession = true;
		restartTimeout();
		if (first && mCallback != null) {
			mCallback.onInputEvent();
		}
	}

	/** The proximity sensor reports a user; heard only after setObserving(true). */
	public synchronized void sensorEvent() throws RemoteException {
		if (mObserving && mSensor && mCallback != null) {
			mCallback.onSensorEvent();
		}
	}

	public synchronized boolean isObserving() {
		return mObserving;
	}

	@Override
	public synchronized void setCallback(IInputCallback callback) {
		mCallback = callback;
	}

	@Override
	public synchronized void startObserving(int timeoutSeconds) {
		mObserving = true;
		mInSession = false;
		mTimeoutSeconds = timeoutSeconds;
		restartTimeout();
	}

	@Override
	public synchronized void stopObserving() {
		mObserving = false;
		mInSession = false;
		restartTimeout();
	}

	@Override
	public synchronized void setObserving(boolean sensor) {
		mSensor = sensor;
		mInSession = true;
		restartTimeout();
	}

	@Override
	public synchronized void resetObserving() {
		mSensor = false;
		mInSession = false;
		restartTimeout();
	}

	@Override
	public synchronized void resumeObserving() {
		mInSession = true;
		restartTimeout();
	}
}
