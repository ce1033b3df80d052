/*
 * Plain data holder for one content download's analytics, with public mutable fields; toString
 * renders it through ObjectHelper.toSimpleString.
 */
package com.samsung.rcc.analytics;

import com.samsung.rcc.utils.ObjectHelper;

/**
 * Bean for Analytics Data to send to Server/Host App.
 */
public class ContentDownloadInfo {
    public String url;
    public String version;
    public long contentSize;
    public long downloadSize;
    public String startTime;
    public String endTime;
    public String contentId;
    public double downloadTime;

    @Override
    public String toString() {
        return ObjectHelper.toSimpleString(this);
    }

}
