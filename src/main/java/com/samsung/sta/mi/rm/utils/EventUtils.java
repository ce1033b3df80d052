/*
 * Converts between epoch milliseconds and text timestamps. Event strings use month-first order and
 * are read as UTC, while output strings use year-first order in either the default zone or UTC.
 * Each call creates its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.samsung.sta.mi.rm.utils;

import com.samsung.sta.mi.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventUtils {
    private static final String LOG_TAG = EventUtils.class.getSimpleName();
    private static final String EVENT_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss:SSS";

    private static final String LOCAL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Formats in the device's default zone. Example: timestamp 0 under a UTC default gives
     * "1970-01-01 00:00:00:000"; milliseconds follow a colon, not a dot.
     */
    public static String getLocalTime(long timestamp) {
        String localTime = null;

        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(LOCAL_TIME_FORMAT, Locale.US);
        TimeZone localZone = TimeZone.getDefault();
        format.setTimeZone(localZone);
        localTime = format.format(date);

        return localTime;
    }

    /**
     * Reinterprets an event string from UTC into the default zone's year-first format through
     * TimeUtils.
     */
    public static String getLocalTime(String utcTime) {
        return TimeUtils.getFormattedTime(utcTime, EVENT_TIME_FORMAT, TimeZone.getTimeZone("UTC"), LOCAL_TIME_FORMAT, TimeZone.getDefault());
    }

    public static String getUTCTime(long timestamp) {
        String utcTime = null;

        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(LOCAL_TIME_FORMAT, Locale.US);
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        format.setTimeZone(utcZone);
        utcTime = format.format(date);

        return utcTime;
    }

    /**
     * Parses event-format text as UTC. Unparseable text is logged and returns 0, which cannot be
     * told apart from the epoch itself.
     */
    public static long getTimeInMillis(String utcTime) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(EVENT_TIME_FORMAT, Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = dateFormatter.parse(utcTime);
            return date.getTime();
        } catch (ParseException e) {
            com.samsung.sta.mi.utils.Log.e(LOG_TAG, "ParseException: " + e.getMessage());
        }
        return 0;
    }
}
