/*
 * Builds the CMS compliance report and saves it as a numbered text file through the reporting base
 * class. onHandleIntent passes on only intents whose extra_report_type is cms_compliance, and logs
 * and drops the rest. getRawReport turns the RCSComplianceReport built from the service and its
 * mLocation into JSON. dumpReport forwards to dumpComplianceReport, which bumps a counter in
 * preferences and names the file from it.
 */
package com.samsung.sta.mi.cms.compliance;

import android.content.Intent;

import com.samsung.sta.mi.model.RCSComplianceReport;
import com.samsung.sta.mi.reporting.ReportingIntentService;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

public class ComplianceIntentService extends ReportingIntentService {
    private static final String LOG_TAG = "ReportingIntentService";

    public ComplianceIntentService() {
        super("RCSComplianceIntentService");
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public void dumpReport(String directory, String report, int amntOffile) {
        dumpComplianceReport(directory, report);
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public String getRawReport(int amntOnFile) {
        String report = RCSComplianceReport.buildS(this, this.mLocation).toJSONString();
        Log.d(LOG_TAG, "CMS compliance report : " + report);
        return report;
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "CMS Compliance - Intent received");
        String reportType = intent.getStringExtra("extra_report_type");
        if (!"cms_compliance".equals(reportType)) {
            Log.e(LOG_TAG, "Invalid report type");
        } else {
            super.onHandleIntent(intent);
        }
    }

    public void dumpComplianceReport(String directory, String report) {
        // A negative stored count means there is no count yet, so numbering starts at 1; otherwise
        // a stored 3 becomes 4 and the file is cms_compliance_4.txt.
        int count = FileUtils.getIntFromPrefs(this, ReportConstants.COMPLIANCE_REPORT_COUNT);
        if (count < 0) {
            count = 1;
        } else {
            count++;
        }
        // The count is saved before the null check, so a null report still uses up a number.
        FileUtils.putIntInPrefs(this, ReportConstants.COMPLIANCE_REPORT_COUNT, count);
        if (report == null) {
            return;
        }
        String fileNameSuffix = "cms_compliance_" + count + ".txt";
        new ReportingIntentService.WriteReportIntoFileTask().execute(directory, fileNameSuffix, report);
    }
}
