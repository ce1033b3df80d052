/*
 * Gives shared access to package information, mainly a blocking lookup of one app's size stats.
 * getApplicationPackageStats turns the asynchronous size query into a synchronous call: it hands a
 * fresh PkgSizeObserver to the package manager, then waits on that observer's monitor until the
 * callback marks it finished. MyPackageMonitor is an abstract base that registers a PackageMonitor
 * and offers empty hooks for subclasses.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.content.PackageMonitor;

public class PackageManagerAdapter {

	private static final String TAG = "PackageManagerAdapter";

	private static IPackageManager mIPackageManager;
	private static Context mContext;
	private static PackageManagerAdapter mInstance;

	private PackageManagerAdapter() {
	}

	public static synchronized PackageManagerAdapter getInstance(Context context) {
		if (mInstance == null) {
			// Only the first caller's context is kept, and every later size lookup uses it.
			mContext = context;
			mInstance = new PackageManagerAdapter();
			mIPackageManager = IPackageManager.Stub.asInterface(ServiceManager
					.getService("package"));
		}
		return mInstance;
	}

	/**
	 * Returns the trimmed string, or null when the input is null, empty or only whitespace; for
	 * example "  com.x " gives "com.x" and "   " gives null.
	 */
	private static String getValidStr(String str) {
		if (str == null) {
			return str;
		} else {
			// Trimming Head & Tail end spaces and then checking the length
			try {
				String tmprt = str.trim();
				if (tmprt.length() > 0)
					return tmprt;
				else
					return null;
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
				return null;
			}
		}
	}

	// Waits for the package size info of the given package and returns it
	public PackageStats getApplicationPackageStats(String pkgName) {
		String newStrPkgName = getValidStr(pkgName);
		if (newStrPkgName == null) {
			return null;
		}
		PkgSizeObserver curPkgObs = new PkgSizeObserver();
		// Size queries run under this process's own binder identity, and the finally block
		// restores the caller's identity even if the query throws.
		long ident = Binder.clearCallingIdentity();
		try {
			mContext.getPackageManager().getPackageSizeInfo(newStrPkgName,
					curPkgObs);
			// The loop checks finished under the observer's lock, so the wait still ends if the
			// callback arrives before wait is called. A spurious wakeup or an interrupt just leads
			// to another wait.
			synchronized (curPkgObs) {
				while (!curPkgObs.finished) {
					try {
						curPkgObs.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}
		// A failed query gives null, even when the callback delivered a stats object.
		if (curPkgObs.result) {
			return curPkgObs.mPkgStats;
		} else {
			return null;
		}
	}

	public void initProcessStats() {
	}

	public long getProcessCpuUsage(int pid) {
		return 0;
	}

	/**
	 * Represents package size observer class to measure package size
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		PackageStats mPkgStats;
		boolean finished = false;
		boolean result = false;

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// Takes the same lock the waiting thread holds and sets all three fields before
			// notifyAll, so the waiter sees them all once finished is true.
			synchronized (this) {
				mPkgStats = pStats;
				result = succeeded;
				finished = true;
				this.notifyAll();
			}
		}
	}

	public abstract static class MyPackageMonitor extends PackageMonitor {

		public static final int PACKAGE_PERMANENT_CHANGE = 3;
		public static final int PACKAGE_TEMPORARY_CHANGE = 2;

		public void onPackageAdded(String packageName, int uid) {
		}

		public void onPackageRemoved(String packageName, int uid) {
		}

		public void onSomePackagesChanged() {
		}

		public void register(Context context) {
			register(context, null, true);
		}

		@Override
		public void unregister() {
			super.unregister();
		}
		
		@Override
		public int isPackageDisappearing(String packageName) {
			return super.isPackageDisappearing(packageName);
		}
		
		@Override
		public boolean isPackageModified(String packageName) {
			return super.isPackageModified(packageName);
		}
		public void onPackageUpdateFinished(String packageName, int uid) {
			
		}

	}

}
