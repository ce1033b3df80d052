/*
 * Static front for logging: each call forwards to one shared ILog, which defaults to SimpleLog and
 * can be replaced at any time with setlogger. Because the logger is a single static field, a
 * replacement affects every caller in the process.
 */
package com.samsung.rcc.logging;

public class Log {

    private static ILog mLogger = new SimpleLog();

    /**
     * Passing null restores a fresh SimpleLog, so the delegate is never null and its level resets
     * to the SimpleLog default.
     */
    public static void setlogger(ILog logger) {
        if(logger != null) {
            mLogger = logger;
        } else {
            mLogger = new SimpleLog();
        }
    }

    public static void setLogLevel(int logLevel) {
        mLogger.setLogLevel(logLevel);
    }
    public static int getLogLevel() {
        return mLogger.getLogLevel();
    }

    public static void v(String tag, String message) {
        mLogger.v(tag, message);
    }

    public static void v(String tag, String message, Throwable t) {
        mLogger.v(tag, message, t);
    }

    public static void d(String tag, String message) {
        mLogger.d(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        mLogger.d(tag, message, t);
    }

    public static void i(String tag, String message) {
        mLogger.i(tag, message);
    }

    public static void i(String tag, String message, Throwable t) {
        mLogger.i(tag, message, t);
    }

    public static void w(String tag, String message) {
        mLogger.w(tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        mLogger.w(tag, message, t);
    }

    public static void e(String tag, String message) {
        mLogger.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        mLogger.e(tag, message, t);
    }

    /**
     * Both s overloads route to the delegate's warning method, not to its s method.
     */
    public static void s(String tag, String message) {
        mLogger.w(tag, message);
    }

    public static void s(String tag, String message, Throwable t) {
        mLogger.w(tag, message, t);
    }

    /**
     * Without a throwable, t only logs at debug; with one it also shows the tag and message as a
     * toast before logging.
     */
    public static void t(String tag, String message) {
        d(tag, message);
    }

    public static void t(String tag, String message, Throwable t) {
        showToast(tag + " : " + message);
        d(tag, message, t);
    }

    private static void showToast(String msg) {
        mLogger.showToast(msg);
    }

    public static void printStackTrace(String tag, StackTraceElement[] ste) {
        mLogger.printStackTrace(tag, ste);
    }

    public static void printFSMemory() {

    }

    public static boolean isDebug() {
        return mLogger.isDebug();
    }

}
