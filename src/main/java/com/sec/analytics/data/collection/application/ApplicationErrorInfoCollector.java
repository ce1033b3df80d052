/*
 * Turns application-error broadcasts into ApplicationErrorInfo values and hands each one to a
 * single registered listener. getInstance creates the one instance and keeps the context from its
 * first call. A non-null listener passed to setOnChangeListener registers the receiver for the
 * app-error action under a receiver permission, and null unregisters it. Each broadcast is read
 * for a parcelable error record, reduced to one error type and passed to the listener that the
 * setter stored.
 */
package com.sec.analytics.data.collection.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;

public class ApplicationErrorInfoCollector
        implements AsyncDataCollector<ApplicationErrorInfoCollector.ApplicationErrorInfo> {

    private static final String TAG = "ApplicationErrorInfoCollector";

    /**
     * Value object holding the package and a single error type; errorType stays 0 when no crash or
     * ANR flag is set.
     */
    public static class ApplicationErrorInfo {

        public static final int ERROR_TYPE_JAVA_CRASH = 1;
        public static final int ERROR_TYPE_NATIVE_CRASH = 2;
        public static final int ERROR_TYPE_ANR = 3;

        private String packageName;
        private int errorType;

        private ApplicationErrorInfo(String packageName) {
            super();
            this.packageName = packageName;
        }

        /**
         * Equality uses only errorType and packageName, with two null package names counting as
         * equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof ApplicationErrorInfo) {
                ApplicationErrorInfo tmp = (ApplicationErrorInfo) obj;
                return errorType == tmp.errorType
                        && (packageName == null ? tmp.packageName == null : packageName
                                .equals(tmp.packageName));
            } else {
                return false;
            }
        }

        /**
         * Mirrors equals; for errorType 1 and a null package this gives 31*(31*1+1)+0 = 992.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + errorType;
            result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ApplicationErrorInfo [packageName=");
            builder.append(packageName);
            builder.append(", errorType=");
            builder.append(errorType);
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * Static, so it is assigned only on the first getInstance call and later contexts are ignored.
     */
    private static Context mContext;
    private static ApplicationErrorInfoCollector mInstance;

    private OnChangeListener<ApplicationErrorInfo> mOnChangeListener;
    /**
     * Forwards every matching broadcast to onApplicationError on the main-thread receiver
     * callback.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onApplicationError(intent);
        }
    };

    private ApplicationErrorInfoCollector() {
        super();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ApplicationErrorInfoCollector getInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new ApplicationErrorInfoCollector();
        }
        return mInstance;
    }

    /**
     * Checks the flags in a fixed priority, so a record with both the Java crash and ANR flags set
     * becomes ERROR_TYPE_JAVA_CRASH, and one with no flag set is reported with type 0.
     */
    private void onApplicationError(Intent intent) {
        com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo serviceErrInfo = (com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo) intent
                .getParcelableExtra("com.sec.analytics.intent.extra.APP_ERROR_INFO");
        if (serviceErrInfo == null) {
            Log.e(TAG, "Application error broadcast without error info.");
            return;
        }
        String packageName = serviceErrInfo.getPackageName();
        ApplicationErrorInfo appErrData = new ApplicationErrorInfo(packageName);
        if (serviceErrInfo.getJavaCrash() != 0) {
            appErrData.errorType = ApplicationErrorInfo.ERROR_TYPE_JAVA_CRASH;
        } else if (serviceErrInfo.getNativeCrash() != 0) {
            appErrData.errorType = ApplicationErrorInfo.ERROR_TYPE_NATIVE_CRASH;
        } else if (serviceErrInfo.getAnr() != 0) {
            appErrData.errorType = ApplicationErrorInfo.ERROR_TYPE_ANR;
        }

        // A broadcast arriving after the listener was cleared is dropped, and the receiver is
        // unregistered so no more arrive.
        if (mOnChangeListener == null) {
            Log.e(TAG, "Should not receive callback when listener not registered.");
            mContext.unregisterReceiver(mReceiver);
        } else {
            mOnChangeListener.onChange(appErrData);
        }
    }

    /**
     * Passing null unregisters the receiver, which must therefore already be registered by an
     * earlier call with a listener.
     */
    @Override
    public void setOnChangeListener(OnChangeListener<ApplicationErrorInfo> listener) {
        if (listener == null) {
            mContext.unregisterReceiver(mReceiver);
        } else {
            IntentFilter filter = new IntentFilter(
                    "com.sec.analytics.intent.action.APP_ERROR");
            // Only senders holding the app's receiver permission reach it.
            mContext.registerReceiver(mReceiver, filter, "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER", null);
        }
        // Stored after registration, so the callback reads whichever listener was set most
        // recently.
        mOnChangeListener = listener;
    }

}
