/*
 * Shared constants for the reporting code: timer values, preference keys, delimiters, intent extra
 * keys and report type names.
 */
package com.samsung.sta.mi.reporting;

public class ReportingConstants {

    /**
     * In milliseconds; the fused and legacy fetchers fall back to this 60000 ms wait when the
     * location_timeout setting is zero or less.
     */
    public static final int LOCATION_TIMEOUT = 60 * 1000;
    public static final long STOP_COLLECTION_TIMER = 30 * 1000;
    public static final long CANCEL_COLLECTION_TIMER = 100;
    public static final String PREF_LAST_REPORT_TIME = "pref_last_report_time";
    public static final String PREF_INSTALL_TIME = "pref_install_time";
    public static final String PREF_REBOOTS = "pref_reboots";
    public static final String ENCODED = "encoded";
    public static final String COMMA_DELIMITER = ",";
    public static final String DELIMITER = "@";
    public static final int MAX_SESSION_REPORTS = 2000;
    public static final String REPORT_PATH = "report_path";
    public static final String SPACE_DELIMITER = " ";

    public static final String EXTRA_SESSION_ID = "extra_session_id";
    public static final String EXTRA_REPORT_TYPE = "extra_report_type";

    public static class ReportType {
        public static final String COMPLIANCE = "compliance";
        public static final String CMS_COMPLIANCE = "cms_compliance";
        public static final String ANALYTICS = "analytics";
        public static final String CMS_ANALYTICS = "cms_analytics";
    }
}
