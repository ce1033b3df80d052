/*
 * Groups five string constants used as preference names and keys; the class has no methods or
 * state.
 */
package com.samsung.sta.mi.rm;

@SuppressWarnings("javadoc")
public class StaPrefs {
	public static final String PREF_RETAIL_AGENT = "retailAgent";
	public static final String RESET_STATE = "resetState";
	public static final String ACCOUNTS = "accounts";
	public static final String INSTALLED_APP = "installedApp";
	public static final String DISABLE_POWER_OFF = "disablepoweroff";
}
