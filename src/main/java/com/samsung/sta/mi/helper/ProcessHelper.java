/*
 * Reads one leading number from a file using the hidden Process.readProcFile method. That method
 * is found by reflection once, when the shared instance is created. The result is -1 when the
 * method is unavailable or the read fails.
 */
package com.samsung.sta.mi.helper;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessHelper {

	private static final String LOG_TAG = "ProcessHelper";
	/**
	 * Format flags and terminator characters. A format entry combines a terminator character in
	 * its low bits with flag bits.
	 */
	public static final int PROC_COMBINE = 1<<8;
	public static final int PROC_OUT_LONG = 1<<13;
	public static final int PROC_SPACE_TERM = (int)' ';
	public static final int PROC_TAB_TERM = (int)'\t';
	public static final int PROC_LINE_TERM = (int)'\n';
	/**
	 * A one-slot output buffer reused by every call, so it holds the last value read.
	 */
	private long[] readBuf = new long[1];
	private Method methodReadProcFile;
	private static ProcessHelper gObj = null;
	/**
	 * One field, ended by a space, parsed as a long: 32 | 8192 = 8224.
	 */
	private static final int[] READ_LONG_FORMAT = new int[] { PROC_SPACE_TERM
			| PROC_OUT_LONG };

	private ProcessHelper() {
		try {
			methodReadProcFile = android.os.Process.class.getMethod("readProcFile",
					String.class, int[].class, String[].class, long[].class,
					float[].class);
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}
	}

	public static ProcessHelper getInstance() {
		if (gObj == null) {
			gObj = new ProcessHelper();
		}
		return gObj;
	}

	/**
	 * Returns the first space-terminated field as a long. It returns -1 when the method is
	 * missing, readProcFile reports false, or reflection throws.
	 */
	public long readLongFromFile(String filename) {
		Method methodReadProcFile = this.methodReadProcFile;
		if (methodReadProcFile == null) {
			return -1;
		}
		try {

			// Passes null as the receiver because readProcFile is static, and null for the string
			// and float outputs, which are not used.
			if (((Boolean) methodReadProcFile.invoke(null, filename,
					READ_LONG_FORMAT, null, readBuf, null)).booleanValue())
				return readBuf[0];
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "Exception: " + e);
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}
		return -1;
	}
}
