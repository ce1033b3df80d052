/*
 * Manages the device time zone and the automatic date/time flags. asyncFetchTimezone starts a
 * background thread that runs fetchTimeZone, which applies an ID from FetchTimezone through
 * AlarmManager only while FetchTimezone reports no setting. getGMTTime and displayTimeZoneName
 * build an offset label for a zone ID. Automatic time is read from Settings.Global but written
 * through EdmPolicyUtils, while automatic time zone is read and written through Settings.Global.
 */
package com.samsung.sta.mi.rm.utils;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.samsung.sta.mi.reporting.FetchTimezone;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtil {

	private static final String LOG_TAG = "DateTimeUtil";

	/**
	 * hasSetting is checked here and again inside fetchTimeZone: this check avoids starting a
	 * thread at all, and the second covers a setting that appears before the thread runs. Each
	 * call that passes starts a new thread.
	 */
	public static void asyncFetchTimezone(final Context context) {
		// Only fetch when the timezone setting is not present yet
		if (!FetchTimezone.getInstance(context).hasSetting())
		{
			new Thread()
			{
				public void run()
				{
					fetchTimeZone(context);
				}
			}.start();
		}
	}

	/**
	 * Joins the offset label and the zone's long display name in the default locale, for example
	 * "GMT+5:30 " followed by that name.
	 */
	public static String displayTimeZoneName(String timeZone) {
		TimeZone mTimeZone =  TimeZone.getTimeZone(timeZone);
	    return getGMTTime(timeZone) + " " + mTimeZone.getDisplayName();
	}

	/**
	 * Runs on the caller's thread. A null ID leaves the zone unchanged, and any exception from the
	 * lookup or from setting the zone is logged and swallowed.
	 */
	public static void fetchTimeZone(Context context) {
		// Only fetch when the timezone setting is not present yet
	    FetchTimezone timeZone = FetchTimezone.getInstance(context);
		if (!timeZone.hasSetting()) {
			try {
				String timeZoneID = timeZone.getTimeZone();
				if (timeZoneID == null) {
					Log.d(LOG_TAG, "Time zone is null");
				} else {
					setTimeZone(context, timeZoneID);
				}
			} catch (final RuntimeException re) {
				Log.d(LOG_TAG, "RuntimeException: " + re.getMessage());
			} catch (final Exception e) {
				Log.d(LOG_TAG, "Exception: " + e.getMessage());
			}
		} else {
			Log.i(LOG_TAG, "No Need to fetch timezone");
		}
	}

	/**
	 * get Automatic time (Network provided data time) via EDM
	 */
	public static boolean getAutomaticTime (Context context) {
		return EdmPolicyUtils.getAutomaticTime(context);
	}

	/**
	 * Uses the offset at the current instant, so daylight saving is included. Example: -12600000
	 * ms gives 12600000 / 3600000 = 3 hours and (12600000 / 60000) % 60 = 30 minutes, which yields
	 * "GMT-3:30". Hours are not zero-padded but minutes are. An unknown ID resolves to GMT and
	 * gives "GMT+0:00".
	 */
	public static String getGMTTime(String timeZoneID) {
		Calendar mCalendar = Calendar.getInstance();
		long currentTimeMillis = mCalendar.getTimeInMillis();
		TimeZone mzTime = TimeZone.getTimeZone(timeZoneID);
		int timeZoneOffsetMillis = mzTime.getOffset(currentTimeMillis);
		int timeZoneOffsetHrs = Math.abs(timeZoneOffsetMillis) / 3600000;
		int timeZoneOffsetMin = (Math.abs(timeZoneOffsetMillis) / 60000) % 60;
		StringBuilder gmtDesc = new StringBuilder();
		if (timeZoneOffsetMillis >= 0)
			gmtDesc.append("GMT+" + Integer.toString(timeZoneOffsetHrs) + ":");
		else
			gmtDesc.append("GMT-" + Integer.toString(timeZoneOffsetHrs) + ":");
		if (timeZoneOffsetMin < 10)
			gmtDesc.append('0');
		gmtDesc.append(Integer.toString(timeZoneOffsetMin));
		return gmtDesc.toString();
	}

	public static boolean isAutomaticDateTime(Context context) {
		// A missing setting returns the -1 default and reads as false; only the value 1 counts as
		// on.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, -1) == 1;
	}

	public static boolean isAutomaticTimeZone(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, -1) == 1;
	}

	/**
	 * set Automatic time (Network provided data time) via EDM
	 */
	public static void setAutomaticDateTime (Context context, boolean autoDateTime) {
		EdmPolicyUtils.setAutomaticTime(context, autoDateTime);
	}

	/**
	 * Writes 1 or 0 straight to Settings.Global, which needs permission to write global settings.
	 */
	public static void setAutomaticTimeZone(Context context, boolean autoTimeZone) {
		ContentResolver mContentResolver = context.getContentResolver();
		if (autoTimeZone == false)
		{
			Settings.Global.putInt(mContentResolver,Settings.Global.AUTO_TIME_ZONE, 0);
		} else {
			Settings.Global.putInt(mContentResolver,Settings.Global.AUTO_TIME_ZONE, 1);
		}
	}

	public static boolean setDateTimeSettingEnabled(Context context, boolean enabled) {
		return EdmPolicyUtils.setDateTimeChangeEnabled(context, enabled);
	}

	public static void setTimeZone(Context routerContext, String timeZone)
	{
		Log.i(LOG_TAG, "setTimeZone: " + timeZone);
		AlarmManager mAlarmManager = (AlarmManager) (routerContext).getSystemService(Context.ALARM_SERVICE);
		// Changes the time zone for the whole device; the argument is a zone ID such as one
		// returned by FetchTimezone.
		mAlarmManager.setTimeZone(timeZone);
	}
}
