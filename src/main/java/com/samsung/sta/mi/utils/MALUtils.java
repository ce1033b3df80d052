/*
 * Keeps the installed asset package names as one comma-joined string under the RMSettings key
 * "installed_asset_packages" and splits it back into an array on read.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;

import com.samsung.sta.mi.storage.RMSettings;

public class MALUtils {
	private final static String LOG_TAG = "MALUtils";
	private final static String PACKAGE_LIST_SEPARTOR = ",";
	
	/**
	 * {"a","b"} becomes "a,b", and null becomes "". A name containing a comma would come back as
	 * two entries.
	 */
	private static String flattenPackageList(String[] packageNames) {
		StringBuilder sb = new StringBuilder();
		
		String separator = "";
		if (packageNames != null) {
    		for (String name : packageNames) {
    			sb.append( separator + name);
    			separator = PACKAGE_LIST_SEPARTOR;
    		}
    	}
		
		return sb.toString();
	}
	
	public static synchronized String[] getInstalledAssetPackagesList (Context context) {
		
		String[] packages = unflattenPackageList( RMSettings.getInstance(context).getSetting( "installed_asset_packages" ));
		
		Log.d(LOG_TAG, "Got installed asset packages list");
		
		return packages;
	}

	
	public static boolean setInstalledAssetPackagesList (Context context, String[] pn) {
		
		RMSettings rs = RMSettings.getInstance(context);
		String flattenedList = flattenPackageList(pn);

		boolean bool = rs.setSetting("installed_asset_packages", flattenedList );

		Log.d(LOG_TAG, "Installed asset packages list set"  + bool );

		return bool;
	}
	
	/**
	 * Null gives an empty array, but an empty stored string gives {""}, because String.split
	 * returns the whole input when nothing matches.
	 */
	private static String[] unflattenPackageList(String list) {
		
		String[] list1 = new String[0];
		
		if (list != null) {
			list1 = list.split(PACKAGE_LIST_SEPARTOR);
		}
		
		return list1;
	}

}
