/*
 * Holds the preferences key that stores the CMS compliance report counter.
 */
package com.samsung.sta.mi.cms.compliance;

public class ReportConstants {
    public static final String COMPLIANCE_REPORT_COUNT = "cms_compliance_report_count";
}
