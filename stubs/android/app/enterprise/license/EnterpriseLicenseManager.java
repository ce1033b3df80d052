package android.app.enterprise.license;

import android.util.Log;

import com.samsung.android.knox.ContextInfo;

/**
 * Stand-in for the device vendor's enterprise licence manager (a device service, not available off
 * the device). Only its usage log is called: each call the custom SDK makes is noted in the log,
 * nothing is checked or granted here.
 */
public class EnterpriseLicenseManager {

	private static final String TAG = "EnterpriseLicenseManager";

	public static void log(ContextInfo contextInfo, String apiName) {
		Log.d(TAG, apiName + " - uid " + (contextInfo != null ? contextInfo.mCallerUid : -1));
	}
}
