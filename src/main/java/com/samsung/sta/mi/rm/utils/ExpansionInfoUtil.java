/*
 * Reads public static fields by name, through reflection, from an optional class that is looked up
 * once when this class loads. If that class is absent, or a field is missing or of the wrong type,
 * each getter logs the problem and returns the caller's default.
 */
package com.samsung.sta.mi.rm.utils;

public class ExpansionInfoUtil {

	private static final Class expansionInfoClass;
    private static final String TAG = "ExpansionInfoUtil";

    private static final String EXPANSION_INFO_CLASS_NAME = "com.samsung.dct.retailagent.ExpansionInfo";

	static {
		// ClassNotFoundException is swallowed and the reference stays null, so a missing class
		// sends later getters to the default path instead of failing at class load.
		Class clazz = null;
		try {
			clazz = Class.forName(EXPANSION_INFO_CLASS_NAME);
		} catch (ClassNotFoundException e) {
		}
		expansionInfoClass = clazz;
	}

	public static int getStaticInt(String name, int defaultValue) {
		if (expansionInfoClass != null) {
			try {
				// getInt(null) reads a static field; an instance field or a type that cannot widen
				// to int throws, which the catch turns into the default.
				return expansionInfoClass.getField(name).getInt(null);
			} catch (Exception e) {
                Log.e(TAG, "can not find field: " + name);
			}
		} else
            Log.e(TAG, "can not find class: " + EXPANSION_INFO_CLASS_NAME);
		return defaultValue;
	}

	public static String getStaticString(String name, String defaultValue) {
		if (expansionInfoClass != null) {
			try {
				// The cast sits inside the try, so a field that is not a String also falls back to
				// the default.
				return (String) expansionInfoClass.getField(name).get(null);
			} catch (Exception e) {
                Log.e(TAG, "can not find field: " + name);
			}
		} else
            Log.e(TAG, "can not find class: " + EXPANSION_INFO_CLASS_NAME);
		return defaultValue;
	}
}
