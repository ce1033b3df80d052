/*
 * Logging contract with one method pair per level, plus stack traces, toast messages and a level
 * setting; levels are single bits combined into a mask.
 */
package com.samsung.rcc.logging;

/**
 * Interface for Logging Activities
 */
public interface ILog {
    /**
     * Each level is one bit: verbose 1, info 2, debug 4, warning 8, error 16, toast 32, so ALL is
     * 63; a mask such as DEBUG | ERROR = 20 enables just those two levels.
     */
    public static final int LOG_LEVEL_VERBOSE = 0x0000000001;
    public static final int LOG_LEVEL_INFO = LOG_LEVEL_VERBOSE << 1;
    public static final int LOG_LEVEL_DEBUG = LOG_LEVEL_VERBOSE << 2;
    public static final int LOG_LEVEL_WARNING = LOG_LEVEL_VERBOSE << 3;
    public static final int LOG_LEVEL_ERROR = LOG_LEVEL_VERBOSE << 4;
    public static final int LOG_LEVEL_TOAST = LOG_LEVEL_VERBOSE << 5;
    public static final int LOG_LEVEL_ALL = (LOG_LEVEL_VERBOSE | LOG_LEVEL_INFO | LOG_LEVEL_DEBUG | LOG_LEVEL_WARNING| LOG_LEVEL_ERROR| LOG_LEVEL_TOAST);

    public void v(String tag, String message);
    public void v(String tag, String message, Throwable t);
    public void i(String tag, String message);
    public void i(String tag, String message, Throwable t);
    public void d(String tag, String message);
    public void d(String tag, String message, Throwable t);
    public void w(String tag, String message);
    public void w(String tag, String message, Throwable t);
    public void e(String tag, String message);
    public void e(String tag, String message, Throwable t);
    public void s(String tag, String message);
    public void s(String tag, String message, Throwable t);
    public void t(String tag, String message);
    public void t(String tag, String message, Throwable t);
    public void printStackTrace(String tag, StackTraceElement[] ste);
    /**
     * Takes a bit mask built from the constants above rather than a single threshold.
     */
    public void setLogLevel(int logLevel);
    public int getLogLevel();
    public boolean isDebug();
    void showToast(String msg);
}
