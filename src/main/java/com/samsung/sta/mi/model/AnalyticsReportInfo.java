/*
 * Gson-mapped report model that extends ExpReportInfo with diagnostics, input and screen timeout
 * intervals, three arrays of report failures and the session list, each under the JSON key in its
 * @SerializedName. Accessors store and return the given arrays and objects as references, without
 * copying. init first runs the parent's init, then builds a default shape with one initialized
 * SessionInfo and an initialized DiagnosticsInfo.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsReportInfo extends ExpReportInfo
{
    @SerializedName("diagnostics")
    @Expose
    DiagnosticsInfo diagnostics;

    @SerializedName("inputTimeoutInterval")
    @Expose
    public long inputTimeoutInterval;

    @SerializedName("reportCollectFailures")
    @Expose
    ReportFailureInfo reportCollectFailures[];

    @SerializedName("reportStoreFailures")
    @Expose
    ReportFailureInfo reportStoreFailures[];

    @SerializedName("reportUploadFailures")
    @Expose
    ReportFailureInfo reportUploadFailures[];

    @SerializedName("screenTimeoutInterval")
    @Expose
    public long screenTimeoutInterval;

    @SerializedName("sessions")
    @Expose
    SessionInfo sessions[];

    public AnalyticsReportInfo() {
        super();
    }

    public DiagnosticsInfo getDiagnostics() {
        return diagnostics;
    }

    public long getInputTimeoutInterval() {
        return inputTimeoutInterval;
    }

    public ReportFailureInfo[] getReportCollectFailures() {
        return reportCollectFailures;
    }

    public ReportFailureInfo[] getReportStoreFailures() {
        return reportStoreFailures;
    }

    public ReportFailureInfo[] getReportUploadFailures() {
        return reportUploadFailures;
    }

    public long getScreenTimeoutInterval() {
        return screenTimeoutInterval;
    }

    public SessionInfo[] getSessionsInfo() {
        return this.sessions;
    }

    /**
     * Replaces any existing sessions with a single freshly initialized SessionInfo, so a new
     * report serializes one session rather than none; diagnostics is replaced the same way.
     */
    @Override
    public void init() {
        super.init();
        this.sessions = new SessionInfo[1];
        this.sessions[0] = new SessionInfo();
        this.sessions[0].init();

        diagnostics = new DiagnosticsInfo();
        diagnostics.init();
    }

    public void setDiagnostics(DiagnosticsInfo diagnostics) {
        this.diagnostics = diagnostics;
    }

    public void setInputTimeoutInterval(long inputTimeoutInterval) {
        this.inputTimeoutInterval = inputTimeoutInterval;
    }

    public void setReportCollectFailures(ReportFailureInfo[] reportFailures) {
        this.reportCollectFailures = reportFailures;
    }

    public void setReportStoreFailures(ReportFailureInfo[] reportFailures) {
        this.reportStoreFailures = reportFailures;
    }

    public void setReportUploadFailures(ReportFailureInfo[] reportFailures) {
        this.reportUploadFailures = reportFailures;
    }

    public void setScreenTimeoutInterval(long screenTimeoutInterval) {
        this.screenTimeoutInterval = screenTimeoutInterval;
    }

    /**
     * Stores the array as given, so later changes to it show up in the report.
     */
    public void setSessionsInfo(SessionInfo[] sessions) {
        this.sessions = sessions;
    }
}
