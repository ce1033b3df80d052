/*
 * Builds the general compliance report, writes it to a numbered text file and may then start
 * analytics reporting. Only intents whose extra_report_type is compliance reach the base class
 * handler; others are logged and dropped. getRawReport turns the ComplianceReport built from the
 * service and its mLocation into JSON. On any exception it records a collect failure under
 * analytics and returns null. dumpReport writes through dumpComplianceReport, then starts
 * AnalyticsIntentService when ReportingUtils reports a nonzero session record count.
 */
package com.samsung.sta.mi.compliance;

import android.content.Intent;

import com.samsung.sta.mi.analytics.AnalyticsIntentService;
import com.samsung.sta.mi.model.ComplianceReport;
import com.samsung.sta.mi.reporting.ReportingIntentService;
import com.samsung.sta.mi.utils.FailureLoggingUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReportingUtils;

public class ComplianceIntentService extends ReportingIntentService {
    private static final String LOG_TAG = "ReportingIntentService";

    public ComplianceIntentService() {
        super("ComplianceIntentService");
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public void dumpReport(String directory, String report, int amntOffile) {
        dumpComplianceReport(directory, report);
        // This check runs even when the report was null and nothing was written, because
        // dumpComplianceReport returns quietly in that case.
        if (ReportingUtils.getSessionRecords(this) != 0) {
            AnalyticsIntentService.startAnalyticsReporting(this);
        }
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public String getRawReport(int amntOnFile) {
        try {
            String report = ComplianceReport.buildS(this, this.mLocation).toJSONString();
            Log.d(LOG_TAG, "compliance report : " + report);
            return report;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error building compliance report", e);
            FailureLoggingUtils.logCollectFailure(getApplicationContext(), "analytics", "Error building compliance report - " + e.toString());
            return null;
        }
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "Compliance - Intent received");
        String reportType = intent.getStringExtra("extra_report_type");
        if (!"compliance".equals(reportType)) {
            Log.e(LOG_TAG, "Invalid report type");
        } else {
            super.onHandleIntent(intent);
        }
    }

    public void dumpComplianceReport(String directory, String report) {
        // The counter uses its own key. A negative value restarts at 1, and a stored 3 gives
        // compliance4.txt with no underscore. The count is saved even for a null report.
        int count = FileUtils.getIntFromPrefs(this, "compliance_report_count");
        if (count < 0) {
            count = 1;
        } else {
            count++;
        }
        FileUtils.putIntInPrefs(this, "compliance_report_count", count);
        if (report == null) {
            return;
        }
        String fileNameSuffix = "compliance" + count + ".txt";
        new ReportingIntentService.WriteReportIntoFileTask().execute(directory, fileNameSuffix, report);
    }
}
