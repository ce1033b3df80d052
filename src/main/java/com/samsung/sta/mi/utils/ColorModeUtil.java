/*
 * Chooses a display color-correction level from stored settings and pushes it to the display
 * hardware. applyColorMode picks the level, either a manual setting or one derived from time since
 * the first recorded start. changeSYSFS then writes it to an mdnie sysfs node and tries a
 * DisplaySolution system service through reflection, falling back to the panel ldu_correction node
 * when that call fails. Auto levels run from 0 to 5.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;

import com.samsung.sta.mi.storage.RMSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class ColorModeUtil {
	private final static String LOG_TAG = "ColorModeUtil";

	private final static String LDU_OFF = "ldu_off";
	private final static String LDU_ON_BASE = "ldu_on_";
	private final static int MONTH_DAYS = 30;
	/**
	 * Milliseconds per day, 86,400,000, which fits in an int.
	 */
	private final static int MS_CONVERTER = 24 * 3600 * 1000;

	/**
	 * With auto-adjust off the manual level is used; with it on the age-based level is used only
	 * if a first start time is stored, otherwise 0. A level is written in every case.
	 */
	public static void applyColorMode(Context context) {
		RMSettings settings = RMSettings.getInstance(context);
		int colorMode = 0;
		if (!settings.getSettingAsBoolean("auto_adjust_color")) {
			colorMode = settings.getSettingAsInteger("adaptive_color_level");
		} else if (settings.hasSetting("ss-first-starttime")) {
			long firstPlayTime = settings.getSettingAsLong("ss-first-starttime");
			colorMode = getAutoColorLevel(context, firstPlayTime);
		}
		changeSYSFS(context, colorMode);
	}

	/**
	 * Writes value as decimal text to settingFile; the stream is closed in finally and write
	 * errors propagate to the caller.
	 */
	private static boolean changeLDUCorrection(String settingFile, int value) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(settingFile);
			fos.write(String.valueOf(value).getBytes());
			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return false;
	}

	/**
	 * Maps level to the service argument: 0 gives ldu_off and any other level n gives ldu_on_n,
	 * e.g. 3 gives ldu_on_3.
	 */
	private static boolean changeMSCS(Context context, int level) {
		boolean result = false;
		if (level != 0) {
			result = changeMSCS(context, LDU_ON_BASE + level);
		} else {
			result = changeMSCS(context, LDU_OFF);
		}
		return result;
	}
	/**
	 * Returns true only when the DisplaySolution service exists, the method is found and the
	 * invocation does not throw; each failure is logged and reported as false.
	 */
	private static boolean changeMSCS(Context context, String value) {
		boolean result = false;
		Log.v(LOG_TAG, "changeMSCS()");
		try {
			// DisplaySolution - setMultipleScreenBrightness
			Object Obj = context.getSystemService("DisplaySolution");
			if (Obj != null) {
				Method m = ReflectionUtils.getMethod(Obj.getClass(), "setMultipleScreenBrightness", new Class[]{String.class});
				if (m != null) {
					Log.d(LOG_TAG, "setMultipleScreenBrightness() - " + value);
					Object paraMode = value;
					m.invoke(Obj, paraMode);
					result = true;
				}
			} else {
				Log.d(LOG_TAG, "object DisplaySolution is null");
			}
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "IllegalAccessException: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e.getMessage());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Grants read, write and execute to the owner only; the outcomes are not checked, so later
	 * writes can still fail.
	 */
	private static void changePermission(String target) {
		final File file = new File(target);
		file.setReadable(true, true);
		file.setWritable(true, true);
		file.setExecutable(true, true);
	}
	private static boolean changeSYSFS(Context context, int level) {
		final String MDNIE_LDU_TEST_PATH = "/sys/class/mdnie/mdnie/mdnie_ldu";
		final String LDU_CORRECTION_PATH = "/sys/class/lcd/panel/ldu_correction";

		// Both nodes have their permissions adjusted before either is opened.
		changePermission(MDNIE_LDU_TEST_PATH);
		changePermission(LDU_CORRECTION_PATH);

		final File cc = new File(LDU_CORRECTION_PATH);

		FileOutputStream fos = null;
		boolean result = false;
		try {
			Log.d(LOG_TAG, "ldu_correction: " + level);
			fos = new FileOutputStream(MDNIE_LDU_TEST_PATH);
			fos.write(String.valueOf(level).getBytes());
			fos.flush();
			// The ldu_correction node is written only when the service call fails and the node
			// exists.
			if (!changeMSCS(context, level)) {
				if (cc.exists()) {
					changeLDUCorrection(LDU_CORRECTION_PATH, level);
				}
			}
			// True once the mdnie write succeeds and no later step throws; a false result from
			// changeMSCS alone does not change it.
			result = true;
		} catch (final Throwable t) {
			Log.d(LOG_TAG, "Changing ldu_test option is failed - cause: " + t.getMessage(), t);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (final IOException e) {
					Log.d(LOG_TAG, e.getMessage(), e);
				}
			}
		}

		return result;
	}

	/**
	 * Whole days since firstPlayTime are grouped into 30-day months: under 3 gives 0, 3 or 4 gives
	 * 1, 5 or 6 gives 2, 7 to 9 gives 3, 10 or 11 gives 4, 12 or more gives 5. E.g. 200 days is 6
	 * months, level 2. A first time in the future gives a negative difference and level 0.
	 */
	private static int getAutoColorLevel(Context context, long firstPlayTime) {
		int colorMode = 0;
		final Date firstPlayDate = new Date(firstPlayTime);
		final Date currentDate = new Date(System.currentTimeMillis());
		Log.d(LOG_TAG, "first play date: " + firstPlayDate + " current date: " + currentDate);
		// The int cast truncates toward zero, so a partial day does not count.
		final int diffInDays = (int)((currentDate.getTime() - firstPlayDate.getTime()) / MS_CONVERTER);
		final int diffInMonths = diffInDays / MONTH_DAYS;
		Log.d(LOG_TAG, "diffInDays: " + diffInDays + " diffInMonths: " + diffInMonths);
		if (diffInMonths >= 3) {
			if (diffInMonths >= 3 && diffInMonths < 5) {
				colorMode = 1;
			} else if (diffInMonths >= 5 && diffInMonths < 7) {
				colorMode = 2;
			} else if (diffInMonths >= 7 && diffInMonths < 10) {
				colorMode = 3;
			} else if (diffInMonths >= 10 && diffInMonths < 12) {
				colorMode = 4;
			} else {
				colorMode = 5;
			}
		}
		return colorMode;
	}
}
