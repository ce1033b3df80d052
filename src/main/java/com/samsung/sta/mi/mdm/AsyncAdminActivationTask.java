package com.samsung.sta.mi.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.sta.mi.dm.Constants;
import com.samsung.sta.mi.utils.Log;

import java.util.Arrays;

/**
 * Activates this app's device admin off the main thread: the admins given to execute (other
 * admins sharing this app's uid) are removed first, then SEADeviceManager activates its own. The
 * callback is told the activation state before and after, and gets the outcome through
 * onAdminActivation on the main thread. An AsyncTask runs once, so getInstance hands out a new
 * task, with the same callback, once the last one has finished.
 */
public class AsyncAdminActivationTask extends AsyncTask<ComponentName, Void, Boolean> {

	private static final String LOG_TAG = "AsyncAdminActivationTask";
	private static AsyncAdminActivationTask gObj = null;

	private final Context mContext;
	private IAdminNotification mCallback;

	private AsyncAdminActivationTask(Context context, IAdminNotification callback) {
		mContext = context.getApplicationContext();
		mCallback = callback;
	}

	public static synchronized AsyncAdminActivationTask getInstance(Context context) {
		// A FINISHED AsyncTask cannot be executed again, so a new one takes its place and carries
		// over the callback. A pending or running task is returned unchanged.
		if (gObj == null || gObj.getStatus() == Status.FINISHED) {
			gObj = new AsyncAdminActivationTask(context, gObj != null ? gObj.mCallback : null);
		}
		return gObj;
	}

	public void setCallback(IAdminNotification callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (mCallback != null) {
			mCallback.setAdminActivationState(Constants.APP_STATE_ADMIN_ACTIVATION);
		}
	}

	@Override
	protected Boolean doInBackground(ComponentName... admins) {
		try {
			SEADeviceManager dm = SEADeviceManager.getInstance(mContext);
			dm.removeAdminSharingUid(Arrays.asList(admins));
			return dm.activate();
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "RuntimeException: " + e.getMessage());
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean activated) {
		Log.i(LOG_TAG, "admin activation - " + activated);
		if (mCallback != null) {
			// The state is reset before the outcome is delivered, so the callback sees no
			// activation in progress while handling it.
			mCallback.setAdminActivationState(Constants.APP_STATE_NONE);
			mCallback.onAdminActivation(activated);
		}
	}
}
