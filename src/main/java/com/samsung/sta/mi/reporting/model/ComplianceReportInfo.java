/*
 * Fills this compliance report through the shared ReportInfo.build routine, tagging it with the
 * report type "compliance".
 */
package com.samsung.sta.mi.reporting.model;

import android.content.Context;
import android.location.Location;

public class ComplianceReportInfo extends com.samsung.sta.mi.model.ComplianceReportInfo {
    public void build(final Context context, final Location location) {
        ReportInfo.build(context, this, location, "compliance");
    }
}
