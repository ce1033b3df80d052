/*
 * Assembles an analytics report on top of the reporting package's AnalyticsReportInfo. buildS
 * fills the base fields through build, then adds cloud experience info, timeout settings, stored
 * sessions, diagnostics, Google account names, the current Wi-Fi SSID and the logged collect,
 * store and upload failures. Sessions come from the reporting content provider: each row id is
 * opened as a JSON stream and parsed into SessionInfo. Rows that cannot be read or parsed are
 * collected and then deleted in batches of 50. The account list and the last SSID are cached in
 * RMSettings between calls.
 */
package com.samsung.sta.mi.model;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.analytics.DiagCollector;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.helper.JsonConverter;
import com.samsung.sta.mi.reporting.ReportingProvider;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.AnalyticsUtils;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.FailureLoggingUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsReport extends com.samsung.sta.mi.reporting.model.AnalyticsReportInfo
{
    public AnalyticsReport() {
        super();
    }

    /**
     * A lastSessionId of -1 selects every row; any other value limits the query to rows with _id
     * up to it, so 42 gives the selection _id<=42. The report is returned even when no rows exist,
     * and setSessionsInfo is then never called.
     */
    public static AnalyticsReport buildS(Context context, Location location, int lastSessionId) throws IOException {
        AnalyticsReport report = new AnalyticsReport();
        report.build(context, location);

        ExperienceInfo cloudInfo = CloudHandler.getInstance(context.getApplicationContext()).experienceInfo();
        if (cloudInfo != null) {
            report.setExpInfo(cloudInfo.appId, cloudInfo.name);
        }

        ConfigSettings newConfigSettings = ConfigSettings.instance(context);

        report.setInputTimeoutInterval(newConfigSettings.inputTimeout());
        report.setScreenTimeoutInterval(newConfigSettings.screenTimeout());

        Cursor metadata = null;
        if (lastSessionId != -1) {
            String selection = "_id" + "<=" + lastSessionId;
            metadata = context.getContentResolver().query(ReportingProvider.CONTENT_URI, null, selection, null, null);
        }
        else {
            metadata = context.getContentResolver().query(ReportingProvider.CONTENT_URI, null, null, null, null);
        }

        if (metadata != null && metadata.getCount() > 0) {
            List<SessionInfo> sessionsList = new ArrayList<SessionInfo>();
            int recordsCounter = metadata.getCount();
            // Rows are walked from last to first, so sessions appear in the reverse of the
            // provider's row order; recordsCounter bounds the loop, not the cursor's move result.
            metadata.moveToLast();

            ArrayList<Integer> invalidSessions = new ArrayList<Integer>();
            InputStream is = null;

            while (recordsCounter > 0) {
                // Column count belongs to the whole cursor, so when it is below 5 every row lands
                // here, and each row's id from column 0 is marked invalid.
                if (metadata.getColumnCount() < 5) {
                    if (metadata.getColumnCount() > 0) {
                        invalidSessions.add(metadata.getInt(0));
                    }
                    metadata.moveToPrevious();
                    recordsCounter--;
                    continue;
                }

                int sessionId = metadata.getInt(0);
                // The session body is read by opening CONTENT_URI with the row id appended, so the
                // row with id 17 is read from CONTENT_URI/17.
                Uri location_ = Uri.withAppendedPath(ReportingProvider.CONTENT_URI, "" + sessionId);

                String sessionInfoStr = null;
                try {
                    is = context.getContentResolver().openInputStream(location_);
                    sessionInfoStr = FileUtils.convertStreamToString(is);
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    sessionInfoStr = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    sessionInfoStr = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    sessionInfoStr = null;
                }

                // An empty, unreadable or unparsable body marks the row invalid, so it is deleted
                // after the loop instead of being reported.
                if (sessionInfoStr != null && !sessionInfoStr.isEmpty()) {
                    SessionInfo sessionInfo = JsonConverter.fromJson(sessionInfoStr, SessionInfo.class);

                    if (sessionInfo != null) {
                        // Columns 3 and 4 hold the start and end times as strings; when present
                        // they are converted with DeviceUtils.getLocalTime and override whatever
                        // the JSON set, before validate runs.
                        String strTime = metadata.getString(3);
                        if (strTime != null && !strTime.isEmpty()) {
                            sessionInfo.setStartTime(DeviceUtils.getLocalTime(strTime));
                        }

                        strTime = metadata.getString(4);
                        if (strTime != null && !strTime.isEmpty()) {
                            sessionInfo.setEndTime(DeviceUtils.getLocalTime(strTime));
                        }

                        sessionInfo.validate();
                        sessionsList.add(sessionInfo);
                    }
                    else {
                        invalidSessions.add(sessionId);
                    }
                }
                else {
                    invalidSessions.add(sessionId);
                }

                metadata.moveToPrevious();
                recordsCounter--;
            }

            SessionInfo[] sessionsInfo = sessionsList.toArray(new SessionInfo[sessionsList.size()]);

            report.setSessionsInfo(sessionsInfo);

            cleanupInvalidSessions(context, invalidSessions);
        }

        if (metadata != null)
            metadata.close();

        DiagCollector diag = new DiagCollector(context);
        report.setDiagnostics(diag.getDiagInfo());

        RMSettings settings = RMSettings.getInstance(context);

        // Account names are computed once and cached under googleAccount. The stored value is
        // split on ';', so x;y yields two entries.
        String gsGoogleAccIds = settings.getSetting("googleAccount");

        if (gsGoogleAccIds == null) {
            gsGoogleAccIds = AnalyticsUtils.getGoogleAccounts(context);
            settings.setSetting("googleAccount", gsGoogleAccIds);
        }

        report.setGoogleAccounts(gsGoogleAccIds.split(";"));

        report.setWifi(AnalyticsUtils.getCurrentSsid(context));

        // The SSID is saved only when one was found, so a null reading keeps the last known value
        // in networkLastSSID.
        if (report.getWifi() != null) {
            settings.setSetting("networkLastSSID", report.getWifi());
        }

        report.setReportCollectFailures(FailureLoggingUtils.getCollectionFailures(context));
        report.setReportStoreFailures(FailureLoggingUtils.getStorageFailures(context));
        report.setReportUploadFailures(FailureLoggingUtils.getUploadFailures(context));

        return report;
    }

    // Clean up all the invalid session records which appeared when getting the current session records from the db.
    private static void cleanupInvalidSessions(Context context, ArrayList<Integer> invalidSessions) {
        if (invalidSessions == null || invalidSessions.isEmpty())
            return;

        // Ids are deleted in slices of at most 50. With 120 ids the slices are [0,50), [50,100)
        // and [100,120); after that, start equals end and the loop stops.
        int sessions2Delete = invalidSessions.size();
        int start = 0;
        int end = sessions2Delete < 50 ? sessions2Delete : 50;
        int rowsDeleted = 0;

        // Delete in batches of 50 records
        while (start < end) {
            rowsDeleted += cleanupInvalidSessionsHelper(context, invalidSessions, start, end);
            start = end;
            end = sessions2Delete >= end +50 ? end +50 : sessions2Delete;
        }

        String strRowsDeleted = ": " +rowsDeleted +"/" +sessions2Delete;

        // A storage failure entry is logged in both outcomes, with a deleted/total suffix such as
        // ': 118/120'.
        if (rowsDeleted != sessions2Delete) {
            FailureLoggingUtils.logStorageFailure(context, "analytics", 0,
                    "Not all current invalid session records removed from device" +strRowsDeleted);

            Log.d("AnalyticsReport", "Not all current invalid session records removed from device" +": " +invalidSessionsToString(invalidSessions));
        } else {
            FailureLoggingUtils.logStorageFailure(context, "analytics", 0,
                    "All invalid session records removed from device" +strRowsDeleted);

            Log.d("AnalyticsReport", "All invalid session records removed from device" +": " +invalidSessionsToString(invalidSessions));
        }
    }

    /**
     * Deletes the ids at positions start to end-1 in one provider call, using a selection such as
     * _id in (3, 7, 9), and returns the provider's count of deleted rows. An empty list or empty
     * range returns 0 without a call.
     */
    private static int cleanupInvalidSessionsHelper(Context context, ArrayList<Integer> invalidSessions, int start, int end) {
        if (invalidSessions == null || invalidSessions.isEmpty() || start >= end)
            return 0;

        StringBuffer selection = new StringBuffer();

        selection.append("_id").append(" in (");

        String separator = "";
        for (int i = start; i < end; i++) {
            selection.append(separator).append(invalidSessions.get(i));
            separator = ", ";
        }

        selection.append(")");

        int rowsDeleted = context.getContentResolver().delete(ReportingProvider.CONTENT_URI, selection.toString(), null);

        return rowsDeleted;
    }

    /**
     * Joins the ids with ', ' for the debug log.
     */
    private static String invalidSessionsToString(ArrayList<Integer> invalidSessions) {
        StringBuffer sb = new StringBuffer();

        String separator = "";
        for (Integer session: invalidSessions) {
            sb.append(separator).append(session);
            separator = ", ";
        }

        return sb.toString();
    }

    public static void updateSettings(Context context) {
    }
}
