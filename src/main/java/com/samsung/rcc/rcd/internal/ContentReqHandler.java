/*
 * Handles the download of one retail content item: request type 4, labelled by the item's
 * contentId. It passes no reply class, so the base handler hands the response over as a file or
 * raw bytes instead of parsing JSON. When the request ends, the item's id and version are combined
 * with the DownloadInfo sizes and timings into a ContentDownloadInfo record for the analytics
 * sink.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.analytics.ContentDownloadInfo;
import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rcc.rtl.DownloadInfo;
import com.samsung.rccp.RetailContentInfo;

public class ContentReqHandler extends RCDRequestHandler<RetailContentInfo, Object> {
    public ContentReqHandler(HttpReqParam<RetailContentInfo> params, IRCDResponse response,
                             IRCDownloadAnalytics analytics) throws NullPointerException {
        // params is dereferenced before the base constructor's null checks run, so a null params
        // throws NullPointerException here.
        super(4, params.reqObject.contentId, params, null, response,
                analytics);
    }

    /**
     * httpCode is not used, so successful and failed downloads produce the same kind of record.
     */
    @Override
    protected void contentAnalytics(String url, int httpCode, DownloadInfo info) {
        final RetailContentInfo data = (RetailContentInfo) mParams.reqObject;

        ContentDownloadInfo stats = new ContentDownloadInfo();
        stats.contentId = data.contentId;
        stats.url = url;
        stats.contentSize = info.contentSize;
        stats.downloadSize = info.downloadSize;
        stats.downloadTime = info.downloadTime;
        stats.endTime = info.endTime;
        stats.startTime = info.startTime;
        stats.version = data.version;

        mAnalytics.contentAnalytics(stats);
    }
}
