package com.samsung.sta.mi.analytics;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.samsung.sta.mi.model.AnalyticsReport;
import com.samsung.sta.mi.reporting.ReportingConstants;
import com.samsung.sta.mi.reporting.ReportingIntentService;
import com.samsung.sta.mi.reporting.ReportingProvider;
import com.samsung.sta.mi.utils.FailureLoggingUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

/**
 * Handles only "analytics" report requests: the stored sessions up to the requested one (all when
 * none is given) go out in one report, and once it is handed on they leave the store.
 */
public class AnalyticsIntentService extends ReportingIntentService {
    private static final String LOG_TAG = "AnalyticsIntentService";

    /** Preference key of the analytics report counter. */
    private static final String ANALYTICS_REPORT_COUNT = "analytics_report_count";

    /** The last session the current report holds. */
    private int mLastSessionId = -1;

    public AnalyticsIntentService() {
        super("AnalyticsIntentService");
    }

    /**
     * Reports every stored session.
     */
    public static void startAnalyticsReporting(Context context) {
        Intent intent = new Intent(context, AnalyticsIntentService.class);
        intent.putExtra(ReportingConstants.EXTRA_REPORT_TYPE, ReportingConstants.ReportType.ANALYTICS);
        context.startService(intent);
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "Analytics - Intent received");
        // Requests of any other type are logged and dropped.
        if (!ReportingConstants.ReportType.ANALYTICS.equals(intent.getStringExtra(ReportingConstants.EXTRA_REPORT_TYPE))) {
            Log.e(LOG_TAG, "Invalid report type");
        } else {
            super.onHandleIntent(intent);
        }
    }

    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public String getRawReport(int sessionId) {
        // The newest id is fixed now, so sessions stored while the report goes out stay for the
        // next one.
        mLastSessionId = (sessionId != -1) ? sessionId : getLastSessionId();
        try {
            String report = AnalyticsReport.buildS(this, this.mLocation, mLastSessionId).toJSONString();
            Log.d(LOG_TAG, "analytics report : " + report);
            return report;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error building analytics report", e);
            FailureLoggingUtils.logCollectFailure(getApplicationContext(), "analytics", "Error building analytics report - " + e.toString());
            return null;
        }
    }

    /**
     * Called once the report is handed on: removes its sessions and the failures it carried,
     * marks the report time (the next diagnostics start there) and keeps a numbered copy.
     */
    @Override // com.samsung.sta.mi.reporting.ReportingIntentService
    public void dumpReport(String report, String directory, int sessionId) {
        // With mLastSessionId -1 nothing matches and no row is deleted.
        getContentResolver().delete(ReportingProvider.CONTENT_URI, ReportingProvider.KEY_ID + "<=?",
                new String[] { Integer.toString(mLastSessionId) });
        FailureLoggingUtils.cleanUpAllFailures(this);
        FileUtils.putLongInPrefs(this, ReportingConstants.PREF_LAST_REPORT_TIME, System.currentTimeMillis());

        // A missing or negative count counts as 0, so the first copy is analytics1.txt.
        int count = Math.max(FileUtils.getIntFromPrefs(this, ANALYTICS_REPORT_COUNT), 0) + 1;
        FileUtils.putIntInPrefs(this, ANALYTICS_REPORT_COUNT, count);
        // Without a directory the sessions are still removed and the counter still advances.
        if (directory == null) {
            return;
        }
        new ReportingIntentService.WriteReportIntoFileTask().execute(report, "analytics" + count + ".txt", directory);
    }

    /**
     * The newest stored session id, -1 when there is none (the report then takes all rows).
     */
    private int getLastSessionId() {
        Cursor cursor = getContentResolver().query(ReportingProvider.CONTENT_URI,
                new String[] { ReportingProvider.KEY_ID }, null, null, null);
        int id = -1;
        if (cursor != null) {
            // The first row is the newest one.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }
}
