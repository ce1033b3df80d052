/*
 * Asks the launcher settings content provider, through ContentResolver.call with the method
 * "get_home_mode", whether home-only mode is on.
 */
package com.samsung.sta.mi.rm.launcher.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.sta.mi.rm.utils.Log;

public class LauncherProviderUtils {

	private final static String LOG_TAG = "LauncherProvider";

	/**
	 * The content:// style URL for this table
	 */
	private static final Uri CONTENT_URI = Uri
			.parse("content://com.sec.android.app.launcher.settings/settings");

	private static LauncherProviderUtils gObj = null;
	private final Context mContext;

	private LauncherProviderUtils(Context context) {
		mContext = context;
	}

	/**
	 * Only the application context is kept, so the shared instance does not hold a shorter-lived
	 * Context.
	 */
	public static LauncherProviderUtils getInstance(Context context) {
		if (gObj == null) {
			gObj = new LauncherProviderUtils(context.getApplicationContext());
		}
		return gObj;
	}

	public boolean isHomeOnlyMode() {
		boolean isHomeOnlyMode = false;

		try {
			// Read isHomeOnlyMode value
			Bundle result = mContext.getContentResolver().call(
					CONTENT_URI, "get_home_mode", null,
					null);
			if (result != null) {
				// The value is read under the null key, and only the exact string "home_only_mode"
				// counts as enabled.
				String val = result.getString(null, null);
				isHomeOnlyMode = ("home_only_mode".equals(val));
			}
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
		}

		if (isHomeOnlyMode) {
			Log.d(LOG_TAG, "HOME ONLY MODE is enabled");
		}
		return isHomeOnlyMode;
	}
}
