/*
 * Converts between text timestamps and dates with SimpleDateFormat. addTime and getFormattedTime
 * parse a string, then shift or reformat it, and return the input unchanged when parsing fails.
 * The current-time methods format the present moment in a chosen zone. A new formatter is built on
 * every call.
 */
package com.samsung.rcc.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *         This class provides date-time related helper methods.
 */
public class TimeUtils {

    /**
     * Date, a literal T, the time of day, then a general time zone. Used by addTime and
     * getCurrentTime; getFormattedTime takes both of its patterns from the caller.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssz";

    /**
     * The argument is parsed with TIME_PATTERN, moved by the given milliseconds (a negative value
     * moves it back) and formatted again. The formatter's zone is never set, so the result is
     * written in the JVM default zone. On a ParseException the original string is returned.
     */
    public static String addTime(String timeInMillis, long additionalTimeInMillis) {
        String returnStr = timeInMillis;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
            Date d = sdf.parse(timeInMillis);
            long timeStamp = d.getTime() + additionalTimeInMillis;
            returnStr = sdf.format(new Date(timeStamp));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    public static String getCurrentTime(TimeZone timeZone) {
        DateFormat date = new SimpleDateFormat(TIME_PATTERN);
        date.setTimeZone(timeZone);
        return date.format(new Date());
    }

    /**
     * Both formatters work in UTC, so a pattern without a zone is read and written as UTC and the
     * wall-clock time is kept. Input that does not parse under oldPattern is returned as given.
     */
    public static String getFormattedTime(String timeStampToFormat, String oldPattern, String newPattern) {
        SimpleDateFormat oldDf = new SimpleDateFormat(oldPattern);
        oldDf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat newDf = new SimpleDateFormat(newPattern);
        newDf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedDate = timeStampToFormat;
        try {
            Date date = oldDf.parse(timeStampToFormat);
            formattedDate = newDf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static String getLocalTime() {
        return getCurrentTime(TimeZone.getDefault());
    }

    public static String getUTCTime() {
        return getCurrentTime(TimeZone.getTimeZone("UTC"));
    }

}
