/*
 * Keeps a persistent log of report failures in three categories: collection, storage and upload.
 * Each category is a single string stored in RMSettings under its own key, holding the records'
 * text forms joined by "##". The log methods stamp a record with the current time and append it,
 * the get methods split the string back into ReportFailureInfo objects, and the clean-up methods
 * clear a whole category. Each single read, write or clear of the store is serialized on the class
 * lock.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;

import com.samsung.sta.mi.reporting.model.ReportFailureInfo;
import com.samsung.sta.mi.storage.RMSettings;

import java.util.ArrayList;

public class FailureLoggingUtils {
    private static final String RECORD_SEPARATOR = "##";
    private static final String FAILURE_TYPE_COLLECTION = "CollectionFailInfo";
    private static final String FAILURE_TYPE_STORAGE = "StorageFailInfo";
    private static final String FAILURE_TYPE_UPLOAD = "UploadFailInfo";

    /**
     * Each clean-up runs in its own statement, so all three are tried even after one fails. The
     * result is true only when all three succeed.
     */
    public static boolean cleanUpAllFailures(Context context) {
        boolean gotFail = !cleanUpCollectionFailures(context);
        gotFail |= !cleanUpStorageFailures(context);
        gotFail |= !cleanUploadFailures(context);

        return !gotFail;
    }

    public static boolean cleanUpCollectionFailures(Context context) {
        return removeLogFromStore(context, FAILURE_TYPE_COLLECTION);
    }

    public static boolean cleanUpStorageFailures(Context context) {
        return removeLogFromStore(context, FAILURE_TYPE_STORAGE);
    }

    public static boolean cleanUploadFailures(Context context) {
        return removeLogFromStore(context, FAILURE_TYPE_UPLOAD);
    }

    public static ReportFailureInfo[] getCollectionFailures(Context context) {
        ReportFailureInfo[] ret = getFailureInfo(context, FAILURE_TYPE_COLLECTION);
        if (ret == null)
            return new ReportFailureInfo[0];

        return ret;
    }

    /**
     * Returns null when nothing is stored for the type, and the public getters turn that into an
     * empty array. Records for which ReportFailureInfo.getObject returns null are dropped, so
     * "A##x##B" gives two entries if x cannot be parsed.
     */
    private static ReportFailureInfo[] getFailureInfo(Context context, String type) {
        ArrayList<ReportFailureInfo> retList = new  ArrayList<ReportFailureInfo>();

        String storedLog = getLogFromStore(context, type);
        if (storedLog != null) {
            // Splitting only works while no record's text contains the separator itself.
            String[] storeRecords = storedLog.split(RECORD_SEPARATOR);
            if (storeRecords == null || storeRecords.length == 0)
                return null;

            int totalRecords = storeRecords.length;
            for (int count = 0; count < totalRecords; ++ count) {
                ReportFailureInfo failInfoObj = ReportFailureInfo.getObject(storeRecords[count]);
                if (failInfoObj != null)
                    retList.add(failInfoObj);
            }

            ReportFailureInfo[] ret = retList.toArray(new ReportFailureInfo[retList.size()]);
            return ret;
        }

        return null;
    }

    private static synchronized String getLogFromStore(Context context, String key) {
        return RMSettings.getInstance(context).getSetting(key);
    }

    public static ReportFailureInfo[] getStorageFailures(Context context) {
        ReportFailureInfo[] ret = getFailureInfo(context, FAILURE_TYPE_STORAGE);
        if (ret == null)
            return new ReportFailureInfo[0];

        return ret;
    }

    public static ReportFailureInfo[] getUploadFailures(Context context) {
        ReportFailureInfo[] ret = getFailureInfo(context, FAILURE_TYPE_UPLOAD);
        if (ret == null)
            return new ReportFailureInfo[0];

        return ret;
    }

    public static int logCollectFailure(Context context, String applicationName, String failureReason) {
        String failureTime = DeviceUtils.getCurrentTime();
        // A collection failure has no report size yet; the other log methods record the size
        // their callers pass.
        ReportFailureInfo failLog = new ReportFailureInfo(failureTime, applicationName, 0, failureReason);

        return store(context, FAILURE_TYPE_COLLECTION, failLog);
    }

    public static int logStorageFailure(Context context, String applicationName, int reportSize, String failureReason) {
        String failureTime = DeviceUtils.getCurrentTime();
        ReportFailureInfo failLog = new ReportFailureInfo(failureTime, applicationName, reportSize, failureReason);

        return store(context, FAILURE_TYPE_STORAGE, failLog);
    }

    public static int logUploadFailure(Context context, String applicationName, int reportSize, String failureReason) {
        String failureTime = DeviceUtils.getCurrentTime();
        ReportFailureInfo failLog = new ReportFailureInfo(failureTime, applicationName, reportSize, failureReason);

        return store(context, FAILURE_TYPE_UPLOAD, failLog);
    }

    private static synchronized boolean removeLogFromStore(Context context, String key) {
        return RMSettings.getInstance(context).clearSetting(key);
    }

    private static synchronized boolean setLogInStore(Context context, String key, String info) {
        return RMSettings.getInstance(context).setSetting(key, info);
    }

    // Store failure information in persistent storage
    private static int store(Context context, String type, ReportFailureInfo failInfoObj) {
        // Appends instead of replacing: with "R1" stored, a new record R2 gives "R1##R2". Returns
        // 0 when the write succeeds and 1 when setSetting reports failure.
        String changedData = failInfoObj.toString();
        String oldData = getLogFromStore(context, type);

        String newData = null;
        if (oldData != null)
            newData = oldData + RECORD_SEPARATOR + changedData;
        else
            newData = changedData;

        if (setLogInStore(context, type, newData) == false)
            return 1;

        return 0;
    }
}
