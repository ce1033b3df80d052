/*
 * Reports packages added to the device while a listener is set. The first non-null listener
 * registers a receiver for package-added broadcasts, and clearing the listener unregisters it.
 * Each broadcast's package name is looked up in the PackageManager, and its version name and APK
 * file size go to the listener of that moment. There is one instance per process, built on the
 * application context.
 */
package com.sec.analytics.data.collection.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;

import java.io.File;

/**
 * Reports each package installed (new or replacing an older version) while a listener is set.
 */
public class DownloadedApplicationInfoCollector
		implements AsyncDataCollector<DownloadedApplicationInfoCollector.DownloadedApplicationInfo> {

	private static final String TAG = "DownloadedAppInfoCollector";

	public static class DownloadedApplicationInfo {

		private final String packageName;
		private final String version;
		private final long size;

		private DownloadedApplicationInfo(String packageName, String version, long size) {
			this.packageName = packageName;
			this.version = version;
			this.size = size;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getVersion() {
			return version;
		}

		/** @return size of the package file in bytes */
		public long getSize() {
			return size;
		}

		@Override
		public String toString() {
			return "DownloadedApplicationInfo [packageName=" + packageName + ", version=" + version
					+ ", size=" + size + "]";
		}
	}

	private static DownloadedApplicationInfoCollector mInstance;

	private final Context mContext;
	private OnChangeListener<DownloadedApplicationInfo> mOnChangeListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The field is read once into a local, so the null check and the call see the same
			// listener.
			OnChangeListener<DownloadedApplicationInfo> listener = mOnChangeListener;
			if (listener != null && intent.getData() != null) {
				// The broadcast's data URI has the form package:<name>, so its scheme-specific
				// part is the package name. getInfo can return null, and then the listener
				// receives null.
				listener.onChange(getInfo(intent.getData().getSchemeSpecificPart()));
			}
		}
	};

	private DownloadedApplicationInfoCollector(Context context) {
		mContext = context;
	}

	public static synchronized DownloadedApplicationInfoCollector getInstance(Context context) {
		if (mInstance == null) {
			// The application context is stored, so the shared instance keeps no reference to the
			// caller's own context.
			mInstance = new DownloadedApplicationInfoCollector(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Null when the package is gone again.
	 */
	private DownloadedApplicationInfo getInfo(String packageName) {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
			String apk = info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
			// The size is 0 when there is no application info or source path; File.length also
			// gives 0 for a path that does not exist.
			return new DownloadedApplicationInfo(packageName, info.versionName, apk == null ? 0 : new File(apk).length());
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package not found: " + packageName);
			return null;
		}
	}

	@Override
	public synchronized void setOnChangeListener(OnChangeListener<DownloadedApplicationInfo> listener) {
		// The receiver is registered only when going from no listener to a listener, and
		// unregistered only on the way back. Replacing one listener with another therefore keeps
		// the single registration, and there is no unregister without an earlier register.
		if (listener != null && mOnChangeListener == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			mContext.registerReceiver(mReceiver, filter);
		} else if (listener == null && mOnChangeListener != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		mOnChangeListener = listener;
	}
}
