/*
 * A single shared instance forwards the start and stop of application log collection to
 * DataCollectionManager, passing a fixed 1 and the caller's file descriptor. The context from the
 * first call is kept.
 */
package com.sec.analytics.data.collection.application;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.sec.analytics.data.collection.LogDataCollector;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;

public class ApplicationLogCollector implements LogDataCollector {

    private static DataCollectionManager mDataCollectionManager;

    private static ApplicationLogCollector mInstance;
    private static Context mContext;

    private ApplicationLogCollector() {
        super();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the contexts of later
     * calls are ignored.
     */
    public static synchronized ApplicationLogCollector getLogCollector(Context context) {
        if (null == mInstance) {
            mContext = context;
            mInstance = new ApplicationLogCollector();
            mDataCollectionManager = DataCollectionManager.getLogCollector(mContext);
        }
        return mInstance;
    }

    @Override
    public void startLogCollection(ParcelFileDescriptor pfd) {
        // Start and stop pass the same 1, so both address the same collection.
        mDataCollectionManager.enableLogCollection(1, pfd);
    }

    @Override
    public void stopLogCollection(ParcelFileDescriptor pfd) {
        mDataCollectionManager.disableLogCollection(1, pfd);
    }
}
