/*
 * Fills this CMS compliance report through the shared ReportInfo.build routine, tagging it with
 * the report type "cms_compliance".
 */
package com.samsung.sta.mi.reporting.model;

import android.content.Context;
import android.location.Location;

public class CMSComplianceReport extends com.samsung.sta.mi.model.CMSComplianceReport {
    public void build(final Context context, final Location location) {
        ReportInfo.build(context, this, location, "cms_compliance");
    }
}
