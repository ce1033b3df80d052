/*
 * Fills this analytics report through the shared ReportInfo.build routine, tagging it with the
 * report type "analytics".
 */
package com.samsung.sta.mi.reporting.model;

import android.content.Context;
import android.location.Location;

public class AnalyticsReportInfo extends com.samsung.sta.mi.model.AnalyticsReportInfo {
    public void build(final Context context, final Location location) {
        ReportInfo.build(context, this, location, "analytics");
    }
}
