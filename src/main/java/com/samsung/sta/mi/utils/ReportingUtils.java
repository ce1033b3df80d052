package com.samsung.sta.mi.utils;

import android.content.Context;

import com.samsung.sta.mi.reporting.ReportingProvider;

/***********************************************************************************************
 *	Class		:	ReportingUtils
 *	Details		:	Contains helper methods which can be used across the framework
 *
************************************************************************************************/

public class ReportingUtils {
	
	private final static String TAG = "ReportingUtils";
	
	/**
	 * Returns the count from StorageUtils for the reporting provider's content URI.
	 */
	public static int getSessionRecords(Context context) {
		
		return StorageUtils.getSessionRecords(context, ReportingProvider.CONTENT_URI);
		
	}

}
