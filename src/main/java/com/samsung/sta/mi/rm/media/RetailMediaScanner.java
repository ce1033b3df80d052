/*
 * Singleton media scanner client. Paths that arrive before the scanner connection is up are queued
 * and scanned in the connect callback; once connected, each path is scanned at once. mLock guards
 * mConnected and the queue between scanPath callers and that callback.
 */
package com.samsung.sta.mi.rm.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.samsung.sta.mi.rm.utils.Log;

import java.util.ArrayList;

public class RetailMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private static final String TAG = "RetailMediaScanner";
	private static RetailMediaScanner instance = null;
	MediaScannerConnection mScannerConnection;
	boolean mConnected;
	ArrayList<String> mPaths = new ArrayList<String>();
	Object mLock = new Object();

	private RetailMediaScanner(Context context) {
		mScannerConnection = new MediaScannerConnection(context, this);
	}

	public static synchronized RetailMediaScanner getInstance(Context context) {
		if (instance == null) {
			instance = new RetailMediaScanner(context);
		}
		return instance;
	}

	@Override
	public void onMediaScannerConnected() {
		synchronized (mLock) {
			try {
				mConnected = true;
				// Flushes the queued paths in arrival order, then empties the queue so none is
				// scanned twice.
				if (!mPaths.isEmpty()) {
					for (String path : mPaths) {
						mScannerConnection.scanFile(path, null);
					}
					mPaths.clear();
				}
			} catch (Throwable t) {
				Log.e(TAG, "Scanner is not ready2", t);
			}
		}

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Not Required
	}

	public void scanPath(String path) {
		synchronized (mLock) {
			try {
				// While not yet connected, each call queues its path and calls connect again until
				// the callback sets mConnected.
				if (!mConnected) {
					mPaths.add(path);
					mScannerConnection.connect();
				} else {
					mScannerConnection.scanFile(path, null);
				}
			} catch (Throwable t) {
				Log.e(TAG, "Scanner is not ready", t);
			}
		}
	}
}
