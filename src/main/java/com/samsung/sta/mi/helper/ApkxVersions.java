/*
 * Exposes the app's own versionCode as MAIN, read once from PackageManager when the class
 * initializes, together with a fixed PATCH of 0.
 */
package com.samsung.sta.mi.helper;

import android.content.Context;

import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.utils.Log;

public class ApkxVersions {
	private static final String LOG_TAG = "ApkxVersions";
	public static final int MAIN;
	public static final int PATCH = 0;

	/**
	 * Returns -1 when no app context exists yet or when the package lookup throws. Because MAIN is
	 * static final, a -1 read here lasts for the life of the process.
	 */
	private static int getApplicationVersion() {
		Context context = LibraryAppBase.getAppContext();
		if (context == null)
			return -1;
		try {
			String packageName = context.getPackageName();
			return context.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	static {
		// The version is queried twice: once for this log line and once to assign MAIN.
		Log.d(LOG_TAG, "ApkxVersions : " + getApplicationVersion());
		MAIN = getApplicationVersion();
	}
}
