/*
 * Sends string and byte data to named streams through a byte transport that subclasses supply.
 * Four stream names are held in static fields shared by every client in the process; they start as
 * one common stream and can be overridden one at a time, all together, or reset. String data gets
 * a packet delimiter appended and is UTF-8 encoded before it reaches the abstract sendData(byte[],
 * String).
 */
package com.samsung.sta.mi.rtp;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Base client that sends string and byte data to named streams
 */
public abstract class RTPClient {

    private static final String LOG_TAG = RTPClient.class.getSimpleName();

    /**
     * Appended to each non-empty string payload, so "hi" is sent as the UTF-8 bytes of "hi<END>".
     */
    public static final String PACKET_DELIMITER = "<END>";

    protected static final String KINESIS_STREAM = "retailDeviceStream";
    /**
     * Not final, so the setters can redirect each category; all four start equal to
     * KINESIS_STREAM.
     */
    protected static String KINESIS_APP_ANALYTICS_STREAM = RTPClient.KINESIS_STREAM;
    protected static String KINESIS_DEVICE_COMPLIANCE_STREAM = RTPClient.KINESIS_STREAM;
    protected static String KINESIS_CMS_ANALYTICS_STREAM = RTPClient.KINESIS_STREAM;
    protected static String KINESIS_CMS_COMPLIANCE_STREAM = RTPClient.KINESIS_STREAM;

    protected final Context mAppContext;

    protected RTPClient(Context context) {
        // Only the application context is kept, so a long-lived client does not hold the caller's
        // context.
        mAppContext = context.getApplicationContext();
    }

    public static void resetStream() {
        KINESIS_APP_ANALYTICS_STREAM = KINESIS_STREAM;
        KINESIS_DEVICE_COMPLIANCE_STREAM = KINESIS_STREAM;
        KINESIS_CMS_ANALYTICS_STREAM = KINESIS_STREAM;
        KINESIS_CMS_COMPLIANCE_STREAM = KINESIS_STREAM;
    }

    public static void setAnalyticsStream(String value) {
        // A null value falls back to the default stream, so a stream name is never null.
        KINESIS_APP_ANALYTICS_STREAM = ((null != value) ? value : KINESIS_STREAM);
    }

    public static void setCMSAnalyticsStream(String value) {
        KINESIS_CMS_ANALYTICS_STREAM = ((null != value) ? value : KINESIS_STREAM);
    }

    public static void setCMSComplianceStream(String value) {
        KINESIS_CMS_COMPLIANCE_STREAM = ((null != value) ? value : KINESIS_STREAM);
    }

    public static void setComplianceStream(String value) {
        KINESIS_DEVICE_COMPLIANCE_STREAM = ((null != value) ? value : KINESIS_STREAM);
    }

    /**
     * Sets all four streams at once; null resets all of them to the default.
     */
    public static void setStream(String value) {
        if (null != value) {
            KINESIS_APP_ANALYTICS_STREAM = value;
            KINESIS_DEVICE_COMPLIANCE_STREAM = value;
            KINESIS_CMS_ANALYTICS_STREAM = value;
            KINESIS_CMS_COMPLIANCE_STREAM = value;

        } else {
            resetStream();
        }
    }

    public boolean sendAnalyticsData(String data) {
        return sendData(data, KINESIS_APP_ANALYTICS_STREAM);
    }

    public boolean sendCMSAnalyticsData(String data) {
        return sendData(data, KINESIS_CMS_ANALYTICS_STREAM);
    }

    public boolean sendCMSComplianceData(String data) {
        return sendData(data, KINESIS_CMS_COMPLIANCE_STREAM);
    }

    public boolean sendComplianceData(String data) {
        return sendData(data, KINESIS_DEVICE_COMPLIANCE_STREAM);
    }

    public boolean sendData(String data, String streamName) {
        boolean retVal ;
        try {
            // An empty string sends nothing and reports success; data must be non-null.
            if (0 < data.length()) {
                retVal = sendData((data + PACKET_DELIMITER).getBytes("UTF-8"), streamName);

            } else {
                retVal = true;
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "UnsupportedEncodingException", e);
            // Encoding failure is reported as a failed send.
            retVal = false;
        }

        return retVal;
    }

    public boolean sendData(byte[] data) {
        // Bytes sent without a stream name go to the default stream, whatever overrides are set.
        return sendData(data, KINESIS_STREAM);
    }

    public abstract boolean sendData(byte[] data, String streamName);
}
