/*
 * Holds the report format version as a package-private string constant.
 */
package com.samsung.sta.mi.model;

class Constants {
    public static final String REPORT_VERSION = "4.4";
}
