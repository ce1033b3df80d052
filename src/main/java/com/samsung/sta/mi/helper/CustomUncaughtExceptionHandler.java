/*
 * Records uncaught exceptions by building a report of the message, the stack frames and heap
 * sizes, logging it, and writing it to a .log file. The file goes in a per-package folder on
 * external storage, which is created when the handler is constructed.
 */
package com.samsung.sta.mi.helper;

import android.os.Environment;

import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String LOG_TAG = "CustomUncaughtExceptionHandler";
    /**
     * Computed when the class loads. LibraryAppBase.getAppContext() must already return a context
     * at that point, or getPackageName throws during class initialization.
     */
    private static final String DUMP_FOLDER = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "rm_crash_logs" + File.separator + LibraryAppBase.getAppContext().getPackageName();

    public CustomUncaughtExceptionHandler() {
        /** Create folder that will contain crash logs */
        File file = new File(DUMP_FOLDER);
        // The result of mkdirs is ignored. If the folder cannot be made, the later write fails and
        // is handled in its catch.
        file.mkdirs();
    }

    /**
     * Lists only this throwable's own frames, one per line; causes are not appended.
     */
    private static String getStackTrace(final Throwable throwable) {
        final StringBuffer result = new StringBuffer();
        final StackTraceElement[] stackTraceList = throwable.getStackTrace();
        for(StackTraceElement stackTrace : stackTraceList) {
            result.append("\n" + stackTrace.toString());
        }
        return result.toString();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        StringBuffer errorLog = new StringBuffer();
        errorLog.append("Uncaught exception: " + throwable.getMessage())
        .append(getStackTrace(throwable))
        .append("\nMax application heap size: " + (Runtime.getRuntime().maxMemory() / 1024) / 1024 + " Mb")
        .append("\nCurrent application heap size: " + (Runtime.getRuntime().totalMemory() / 1024) / 1024 + " Mb")
        .append("\n");

        Log.e(LOG_TAG, errorLog.toString());

        //Write the crash log to a file
        final String filename = DUMP_FOLDER + File.separator + System.currentTimeMillis() + ".log";

        // A write failure is only logged. The handler does not pass the throwable on to any other
        // handler.
        try {
            FileUtils.writeFile(filename, errorLog.toString());
        } catch(Exception e) {
            Log.e(LOG_TAG, "Can't dump memory: " + e.getMessage(), e);
        }

    }
}
