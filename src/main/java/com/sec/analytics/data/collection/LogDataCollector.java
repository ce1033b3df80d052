package com.sec.analytics.data.collection;

import android.os.ParcelFileDescriptor;

/**
 * A log source that writes into the given file descriptor between start and stop.
 */
public interface LogDataCollector {

	void startLogCollection(ParcelFileDescriptor pfd);

	/**
	 * Ends the writing that was started for this descriptor.
	 */
	void stopLogCollection(ParcelFileDescriptor pfd);
}
