/*
 * Converts timestamps between four SimpleDateFormat patterns and time zones, shifts them by
 * millisecond offsets and measures millisecond differences. Each method builds its own
 * SimpleDateFormat with Locale.US, so no formatter is shared between calls or threads. The
 * conversions end in getFormattedTime with two formatters, which returns the input unchanged when
 * it cannot be parsed. The difference methods return -1 on a parse failure.
 */
package com.samsung.sta.mi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	private static final String LOG_TAG = "TimeUtils";
	public static final String RM_TIME_FORMAT = "hh:mm a";
	/**
	 * Local form: the offset is written numerically after a space, as in "-0700", and parsing
	 * honours whatever offset the text carries.
	 */
	public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS Z";
	/**
	 * The z letter writes a zone name directly after the milliseconds; with the UTC zone set,
	 * output ends in "UTC".
	 */
	public static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSz";
	/**
	 * Has no zone field, so the zone set on the formatter decides which instant the text means.
	 */
	public static final String DB_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String UTC_FORMAT = "UTC";
	
	/**
	 * Parses a local-form timestamp, adds difference milliseconds (negative moves back) and
	 * reformats in the default zone; for example, 90000 adds one minute thirty seconds.
	 * Unparseable input is returned as given.
	 */
	public static String addLocalTime(String timestamp, long difference){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
			sdf.setTimeZone(TimeZone.getDefault());
			timestamp = sdf.format(new java.util.Date(sdf.parse(timestamp).getTime() + difference));
			return timestamp;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;		
	}
	
	/**
	 * Same shift for ISO-form UTC timestamps, with the result written in UTC.
	 */
	public static String addTime(String timestamp, long difference){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone(UTC_FORMAT));
			timestamp = sdf.format(new java.util.Date(sdf.parse(timestamp).getTime() + difference));
			return timestamp;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	/**
	 * Reads ISO text as UTC and writes it in the device's default zone with a numeric offset; null
	 * returns null instead of reaching parse.
	 */
	public static String convertTimeFromISOToOffset(String time){
		if (time != null) {
			return getFormattedTime(time, ISO_DATETIME_FORMAT, UTC_FORMAT, DATETIME_FORMAT, TimeZone.getDefault().getID());
		}
		return null;
	}
	
	/**
	 * Reverse of convertTimeFromISOToOffset: the offset in the text fixes the instant, and the
	 * output is in UTC.
	 */
	public static String convertTimeFromOffsetToISO(String time){
		if (time != null) {
			return getFormattedTime(time, DATETIME_FORMAT, TimeZone.getDefault().getID(), ISO_DATETIME_FORMAT, UTC_FORMAT);
		}
		return null;
	}
		
	public static String getCurrentLocalTime(){
		return getCurrentTimeOffset();
	}
	
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone(UTC_FORMAT));
		String timestamp = sdf.format(new java.util.Date());
		return timestamp;
	}
	
	public static String getCurrentTimeOffset(){
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		String timestamp = sdf.format(new java.util.Date());
		return timestamp;
	}
	
	/**
	 * Keeps the instant but drops the offset from the text, writing wall-clock time in the default
	 * zone.
	 */
	public static String getDBFormattedTime(String time){
		SimpleDateFormat inFormat = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		inFormat.setTimeZone(TimeZone.getDefault());
		SimpleDateFormat outFormat = new SimpleDateFormat(DB_DATETIME_FORMAT, Locale.US);
		outFormat.setTimeZone(TimeZone.getDefault());
		return TimeUtils.getFormattedTime(time, inFormat, outFormat);
	}
	
	/**
	 * Both sides are read and written in UTC.
	 */
	private static String getFormattedTime(String value, String inFormat, String outFormat) {
		return getFormattedTime(value, inFormat, UTC_FORMAT, outFormat, UTC_FORMAT);
	}
	
	/**
	 * Zone IDs go through TimeZone.getTimeZone, which falls back to GMT for an unknown ID rather
	 * than failing.
	 */
	private static String getFormattedTime(String value, String inFormat, String inTZ, String outFormat, String outTZ) {
		SimpleDateFormat inDateFormat = new SimpleDateFormat(inFormat, Locale.US);
		inDateFormat.setTimeZone(TimeZone.getTimeZone(inTZ));
		SimpleDateFormat outDateFormat = new SimpleDateFormat(outFormat, Locale.US);
		outDateFormat.setTimeZone(TimeZone.getTimeZone(outTZ));
		return TimeUtils.getFormattedTime(value, inDateFormat, outDateFormat);
	}

	public static String getFormattedTime(String value, String inFormat, TimeZone inTZ, String outFormat, TimeZone outTZ) {
		SimpleDateFormat inDateFormat = new SimpleDateFormat(inFormat, Locale.US);
		inDateFormat.setTimeZone(inTZ);
		SimpleDateFormat outDateFormat = new SimpleDateFormat(outFormat, Locale.US);
		outDateFormat.setTimeZone(outTZ);
		return TimeUtils.getFormattedTime(value, inDateFormat, outDateFormat);
	}

	/**
	 * Shared end point for the conversions: a ParseException leaves dateStr as the original value,
	 * so the caller gets its input back rather than an error.
	 */
	public static String getFormattedTime(String value, SimpleDateFormat inFormat, SimpleDateFormat outFormat) {
		String dateStr = value;
		try {
		    java.util.Date date = inFormat.parse(value);
		    dateStr = outFormat.format(date);
		    Log.i(LOG_TAG, value + " from: " + inFormat.toPattern() + " to: " + outFormat.toPattern() + " is " + dateStr);
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		return dateStr;
	}
	
	/**
	 * Database-form text is taken as UTC here, unlike getLocalTime(String), which reads the same
	 * form in the default zone.
	 */
	public static String getISOTime(String time){
		return getFormattedTime(time, DB_DATETIME_FORMAT, ISO_DATETIME_FORMAT);
	}
	
	public static String getISOTime(String time, String inTimeFormat){
		return getFormattedTime(time, inTimeFormat, ISO_DATETIME_FORMAT);
	}

	/**
	 * inTimezone is a zone ID naming the zone the input text was written in.
	 */
	public static String getISOTime(String time, String inTimeFormat, String inTimezone){
		return getFormattedTime(time, inTimeFormat, inTimezone, ISO_DATETIME_FORMAT, UTC_FORMAT);
	}
	
	/**
	 * Returns the absolute distance, so a successful result is never negative and -1 marks only a
	 * parse failure.
	 */
	public static long getISOTimeDiff(String a, String b) {
		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone(UTC_FORMAT));
		long diff = -1;
		try {
			Date date1 = sdf.parse(a);
			Date date2 = sdf.parse(b);

			diff = getTimeDiff(date1, date2);
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Parse Exception", e);
		}
		return diff;
	}

	/**
	 * Signed result a minus b; a genuine 1 ms difference with a earlier gives -1, the same value
	 * as a parse failure.
	 */
	public static long getISOTimeOffset(String a, String b) {
		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone(UTC_FORMAT));
		long diff = -1;
		try {
			Date date1 = sdf.parse(a);
			Date date2 = sdf.parse(b);

			long milliseconds1 = date1.getTime();
			long milliseconds2 = date2.getTime();

			diff = milliseconds1 - milliseconds2;
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Parse Exception", e);
		}
		return diff;
	}
	
	public static String getLocalTime(){
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		String timestamp = sdf.format(new java.util.Date());
		return timestamp;
	}
	
	/**
	 * Reads database-form text in the default zone and adds the local numeric offset.
	 */
	public static String getLocalTime(String time){
		SimpleDateFormat inFormat = new SimpleDateFormat(DB_DATETIME_FORMAT, Locale.US);
		inFormat.setTimeZone(TimeZone.getDefault());
		SimpleDateFormat outFormat = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		outFormat.setTimeZone(TimeZone.getDefault());
		return TimeUtils.getFormattedTime(time, inFormat, outFormat);
	}
	
	/**
	 * Current time minus the parsed value, so a timestamp in the past gives a positive number.
	 */
	public static long getLocalTimeOffset(String a) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		long diff = -1;
		try {
			Date date1 = new java.util.Date();
			Date date2 = sdf.parse(a);

			long milliseconds1 = date1.getTime();
			long milliseconds2 = date2.getTime();

			diff = milliseconds1 - milliseconds2;
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Parse Exception", e);
		}
		return diff;
	}

	public static long getLocalTimeOffset(String a,String b) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		long diff = -1;
		try {
			Date date1 = sdf.parse(a);
			Date date2 = sdf.parse(b);

			long milliseconds1 = date1.getTime();
			long milliseconds2 = date2.getTime();

			diff = milliseconds1 - milliseconds2;
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Parse Exception", e);
		}
		return diff;
	}
	
	public static long getTimeDiff(String a, String b){
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		long diff = -1;
		try {
		    Date date1 = sdf.parse(a);
		    Date date2 = sdf.parse(b);
		    
		    diff = getTimeDiff(date1, date2);
		    
		} catch (ParseException e) {
		    e.printStackTrace();
		}
		return diff;
	}
	/**
	 * Order-independent: with date1 at 5000 ms and date2 at 8000 ms, the else branch returns 8000
	 * - 5000 = 3000.
	 */
	protected static long getTimeDiff(Date date1, Date date2){
		long diff = -1;
		if (date2.getTime() <= date1.getTime()) {
			diff = date1.getTime() - date2.getTime();
		} else {
			diff = date2.getTime() - date1.getTime();
		}
		return diff;
	}	
}
