/*
 * Numeric IDs that tag progress reports: 999 and the consecutive block 1000 to 1012 each name one
 * operation.
 */
package com.samsung.sta.mi;

public class ProgressConstants {
	/**
	 * Both sentinels are -1, so ID_ALL and NO_PROGRESS cannot be told apart by value, and each
	 * must be read in its own field's context.
	 */
	public static final int ID_ALL = -1;
	public static final int NO_PROGRESS = -1;

	public static final int ID_APP_REMOVAL = 999;
	
	public static final int ID_ADMIN_ACTIVATION = 1000;
	public static final int ID_RETAIL_APP = 1001;
	public static final int ID_APP_ACTIVATION = 1002;
	public static final int ID_REFRESH_EXP = 1003;
	public static final int ID_EXTRACTION = 1004;
	public static final int ID_GET_VERSION_INFO = 1005;
	public static final int ID_GET_EXPERIENCES = 1006;
	public static final int ID_GET_PARTNER_EXP = 1007;
	public static final int ID_GET_CONTENT_LIST = 1008;
	public static final int ID_SYNCHING = 1009;
	public static final int ID_GET_CONTENT = 1010;
	public static final int ID_INSTALLATION = 1011;
	public static final int ID_UNINSTALLATION = 1012;
}
