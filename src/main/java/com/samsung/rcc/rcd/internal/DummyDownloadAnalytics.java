/*
 * Analytics sink that records nothing and only writes each report to the debug log. It is shared
 * as a single lazily created instance.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.analytics.ContentDownloadInfo;
import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.logging.Log;

public class DummyDownloadAnalytics implements IRCDownloadAnalytics {
    private static final String LOG_TAG = DummyDownloadAnalytics.class.getSimpleName();

    private static DummyDownloadAnalytics gObj = null;

    private DummyDownloadAnalytics() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized IRCDownloadAnalytics getInstance() {
        if (gObj == null) {
            gObj = new DummyDownloadAnalytics();
        }

        return gObj;
    }

    @Override
    public void contentAnalytics(ContentDownloadInfo stats) {
        // The log layout depends on ContentDownloadInfo's toString.
        Log.d(LOG_TAG, stats.toString());
    }

    @Override
    public void restApiAnalytics(String url, String startTime, String endTime,
                                 double overallTime, int httpCode, long dataSize) {
        // Each field is logged on its own debug line, and overallTime appears under the name
        // responseTime.
        Log.d(LOG_TAG, "url=" + url);
        Log.d(LOG_TAG, "startTime=" + startTime);
        Log.d(LOG_TAG, "endTime=" + endTime);
        Log.d(LOG_TAG, "responseTime=" + overallTime);
        Log.d(LOG_TAG, "responseCode=" + httpCode);
        Log.d(LOG_TAG, "responseSize=" + dataSize);
    }
}
