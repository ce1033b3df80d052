/*
 * Default ILog that prints "tag : message" lines to standard output, filtering each call by a
 * bit-mask level that starts at error only. Every level method maps to a priority bit and goes
 * through one of two println helpers.
 */
package com.samsung.rcc.logging;

public class SimpleLog implements ILog {

    /**
     * Starts at ERROR (16), so until setLogLevel is called only e calls print.
     */
    private int LOG_LEVEL = LOG_LEVEL_ERROR;

    private void println(int priority, String tag, String message) {
        // A message prints only when its bit is set in the mask: with LOG_LEVEL = 20 (DEBUG |
        // ERROR), debug 4 gives 20 & 4 = 4 and prints, while warning 8 gives 20 & 8 = 0 and is
        // dropped.
        if((LOG_LEVEL & priority) == priority) {
            System.out.println(tag + " : " + message);
        }
    }

    /**
     * Prints the same line as the two-argument form; the throwable is not included in the output.
     */
    private void println(int priority, String tag, String message, Throwable t) {
        if((LOG_LEVEL & priority) == priority) {
            System.out.println(tag + " : " + message);
        }
    }

    @Override
    public void v(String tag, String message) {
        println(LOG_LEVEL_VERBOSE, tag, message);
    }

    @Override
    public void v(String tag, String message, Throwable t) {
        println(LOG_LEVEL_VERBOSE, tag, message, t);
    }

    @Override
    public void i(String tag, String message) {
        println(LOG_LEVEL_INFO, tag, message);
    }

    @Override
    public void i(String tag, String message, Throwable t) {
        println(LOG_LEVEL_INFO, tag, message, t);
    }

    @Override
    public void d(String tag, String message) {
        println(LOG_LEVEL_DEBUG, tag, message);
    }

    @Override
    public void d(String tag, String message, Throwable t) {
        println(LOG_LEVEL_DEBUG, tag, message, t);
    }

    @Override
    public void w(String tag, String message) {
        println(LOG_LEVEL_WARNING, tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable t) {
        println(LOG_LEVEL_WARNING, tag, message, t);
    }

    @Override
    public void e(String tag, String message) {
        println(LOG_LEVEL_ERROR, tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        println(LOG_LEVEL_ERROR, tag, message, t);
    }

    /**
     * Routed to the debug bit, so it prints only when DEBUG is in the mask.
     */
    @Override
    public void s(String tag, String message) {
        println(LOG_LEVEL_DEBUG, tag, message);
    }

    @Override
    public void s(String tag, String message, Throwable t) {
        println(LOG_LEVEL_DEBUG, tag, message, t);
    }

    @Override
    public void t(String tag, String message) {
        println(LOG_LEVEL_TOAST, tag, message);
    }

    @Override
    public void t(String tag, String message, Throwable t) {
        println(LOG_LEVEL_TOAST, tag, message, t);
    }

    @Override
    public void showToast(String msg) {
        println(LOG_LEVEL_TOAST, "Toast", msg);
    }

    @Override
    public void printStackTrace(String tag, StackTraceElement[] ste) {
        // Each frame is printed as its own debug-level line under the same tag.
        for (StackTraceElement s : ste) {
            println(LOG_LEVEL_DEBUG, tag, s.toString());
        }
    }

    @Override
    public boolean isDebug() {
        return true;
    }
    @Override
    public void setLogLevel(int logLevel) {
        LOG_LEVEL = logLevel;
    }

    @Override
    public int getLogLevel() {
        return LOG_LEVEL;
    }
}
