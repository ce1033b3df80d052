/*
 * Watches the public Download directory with a FileObserver and reports each file that is finished
 * being written or is moved in, as its name and size. The observer is created and started when a
 * listener is first set. It is stopped and dropped when the listener is cleared. Events arrive on
 * the observer's thread, which reads the listener field anew for each one.
 */
package com.sec.analytics.data.collection.content;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.sec.analytics.data.collection.AsyncDataCollector;

import java.io.File;

/**
 * Reports each file written into or moved into the public Download folder while a listener is
 * set.
 */
public class DownloadedFileInfoCollector
		implements AsyncDataCollector<DownloadedFileInfoCollector.DownloadedFileInfo> {

	public static class DownloadedFileInfo {

		private final String fileName;
		private final long size;

		private DownloadedFileInfo(String fileName, long size) {
			this.fileName = fileName;
			this.size = size;
		}

		public String getFileName() {
			return fileName;
		}

		/** @return file size in bytes */
		public long getSize() {
			return size;
		}

		@Override
		public String toString() {
			return "DownloadedFileInfo [fileName=" + fileName + ", size=" + size + "]";
		}
	}

	private static DownloadedFileInfoCollector mInstance;

	private final File mDirectory;
	private FileObserver mObserver;
	private OnChangeListener<DownloadedFileInfo> mOnChangeListener;

	private DownloadedFileInfoCollector(File directory) {
		mDirectory = directory;
	}

	public static synchronized DownloadedFileInfoCollector getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadedFileInfoCollector(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		}
		return mInstance;
	}

	@Override
	public synchronized void setOnChangeListener(OnChangeListener<DownloadedFileInfo> listener) {
		// The field is set before the observer starts, so the first event already finds the
		// listener.
		mOnChangeListener = listener;
		if (listener != null && mObserver == null) {
			// The folder is created first so that there is a path to watch.
			mDirectory.mkdirs();
			mObserver = new FileObserver(mDirectory.getPath(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
				@Override
				public void onEvent(int event, String path) {
					OnChangeListener<DownloadedFileInfo> current = mOnChangeListener;
					if (current != null && path != null) {
						// The event path is relative to the watched folder, so it is resolved
						// against mDirectory to get the size. A file that is gone again by then
						// reports 0.
						current.onChange(new DownloadedFileInfo(path, new File(mDirectory, path).length()));
					}
				}
			};
			mObserver.startWatching();
		} else if (listener == null && mObserver != null) {
			mObserver.stopWatching();
			mObserver = null;
		}
	}
}
