/*
 * Collects the device log per type. Enabling a type starts a logcat process and a thread that
 * copies its output into that type's file descriptor. Disabling the type destroys the process,
 * which ends the copy. The map from type to process is the only shared state, guarded by the
 * instance lock, and there is one instance per process.
 */
package com.sec.analytics.data.collection.serviceif;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Log collection: while a log type is enabled, the device log (logcat, threadtime format) is
 * copied into the file descriptor given for it. Type 1 is the application log.
 */
public class DataCollectionManager {

	private static final String TAG = "DataCollectionManager";

	private static DataCollectionManager mInstance;

	private final Map<Integer, Process> mCollections = new HashMap<Integer, Process>();

	private DataCollectionManager() {
	}

	public static synchronized DataCollectionManager getLogCollector(Context context) {
		if (mInstance == null) {
			mInstance = new DataCollectionManager();
		}
		return mInstance;
	}

	/**
	 * A type already enabled is left as it is.
	 */
	public synchronized void enableLogCollection(int type, ParcelFileDescriptor pfd) {
		if (mCollections.containsKey(type)) {
			return;
		}
		try {
			// Standard error is merged into standard output, so the one stream read below carries
			// everything logcat prints.
			final Process logcat = new ProcessBuilder("logcat", "-v", "threadtime").redirectErrorStream(true).start();
			final OutputStream out = new FileOutputStream(pfd.getFileDescriptor());
			// The process is recorded before the copy thread starts, so a disable that comes right
			// after the enable finds it.
			mCollections.put(type, logcat);
			new Thread("LogCollection-" + type) {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					try {
						InputStream in = logcat.getInputStream();
						// read returns -1 at end of stream, which comes once the process has
						// exited or been destroyed. Each chunk of up to 4096 bytes is written as
						// soon as it is read.
						for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
							out.write(buffer, 0, n);
						}
						out.flush();
					} catch (IOException e) {
						Log.e(TAG, "log copy ended: " + e.getMessage());
					}
				}
			}.start();
		} catch (IOException e) {
			Log.e(TAG, "Cannot start log collection: " + e.getMessage());
		}
	}

	public synchronized void disableLogCollection(int type, ParcelFileDescriptor pfd) {
		// An unknown or already disabled type removes nothing, so disabling twice does no harm.
		Process logcat = mCollections.remove(type);
		if (logcat != null) {
			logcat.destroy();
		}
	}
}
