/*
 * Holds one process-wide manager on the application context. It resets the favorites provider and
 * switches easy mode through the easy_mode_switch system setting, then announces the change to the
 * launcher.
 */
package com.samsung.sta.mi.rm.launcher;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.sta.mi.rm.launcher.provider.TWFavProvider;
import com.samsung.sta.mi.rm.utils.Log;

@SuppressLint("ServiceCast")
public class HSManager {

	private static final String LOG_TAG = "HSManager";

	private static HSManager gHSManager = null;
	private final Context mContext;

	private HSManager(Context context) {
		mContext = context;
	}

	public static synchronized HSManager getInstance(Context context) {
		if (gHSManager == null) {
			gHSManager = new HSManager(context.getApplicationContext());
		}
		return gHSManager;
	}

	public void reset() {
		TWFavProvider.getInstance(mContext).reset();
	}

	// Set Easy mode state
	public void setEasymode(boolean state, boolean force) {
		Log.v(LOG_TAG, "setEasymode()");
		// The stored value is inverted: 0 means easy mode is on and 1 means off. A missing setting
		// defaults to 1, so it reads as off.
		int currentstate = state ? 0 : 1;
		ContentResolver cr = mContext.getContentResolver();
		boolean activestate = (Settings.System.getInt(cr, "easy_mode_switch", 1) == 0);
		// When the setting already matches, nothing is written and no broadcast is sent.
		if (activestate == state) {
			return;
		}
		Settings.System.putInt(cr, "easy_mode_switch", currentstate);

		// Notify the launcher of the easy mode change
		Intent easyModeintent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
		easyModeintent.putExtra("easymode", state);
		easyModeintent.putExtra("easymode_from", "settings");
		mContext.getApplicationContext().sendBroadcast(easyModeintent);
	}

}
