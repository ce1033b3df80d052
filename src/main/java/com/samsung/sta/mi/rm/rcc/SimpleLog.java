package com.samsung.sta.mi.rm.rcc;

import com.samsung.rcc.logging.ILog;
import com.samsung.sta.mi.utils.Log;

/**
 * The content client's logger inside the app: every call goes to the app's own Log, so the
 * client follows the app's log level and tag prefix instead of printing to the console.
 */
public class SimpleLog implements ILog {

	@Override
	public void v(String tag, String message) {
		Log.v(tag, message);
	}

	@Override
	public void v(String tag, String message, Throwable t) {
		Log.v(tag, message, t);
	}

	@Override
	public void i(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void i(String tag, String message, Throwable t) {
		Log.i(tag, message, t);
	}

	@Override
	public void d(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public void d(String tag, String message, Throwable t) {
		Log.d(tag, message, t);
	}

	@Override
	public void w(String tag, String message) {
		Log.w(tag, message);
	}

	@Override
	public void w(String tag, String message, Throwable t) {
		Log.w(tag, message, t);
	}

	@Override
	public void e(String tag, String message) {
		Log.e(tag, message);
	}

	@Override
	public void e(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}

	@Override
	public void s(String tag, String message) {
		Log.s(tag, message);
	}

	@Override
	public void s(String tag, String message, Throwable t) {
		Log.s(tag, message, t);
	}

	@Override
	public void t(String tag, String message) {
		Log.t(tag, message);
	}

	@Override
	public void t(String tag, String message, Throwable t) {
		Log.t(tag, message, t);
	}

	@Override
	public void printStackTrace(String tag, StackTraceElement[] ste) {
		Log.printStackTrace(tag, ste);
	}

	/**
	 * The level is the app's: both sides use the same bit values.
	 */
	@Override
	public void setLogLevel(int logLevel) {
		Log.setLogLevel(null, logLevel);
	}

	@Override
	public int getLogLevel() {
		// Returns the app's level, so a level set elsewhere in the app is seen by the client too.
		return Log.getLogLevel();
	}

	@Override
	public boolean isDebug() {
		// The client's debug flag is not kept separately: it is true just when the app's Log would
		// print a debug message, so it follows every setLogLevel call.
		return Log.canLog(Log.LOG_LEVEL_DEBUG);
	}

	@Override
	public void showToast(String msg) {
		// Toasts the client asks for are always shown as short toasts.
		Log.showShortToast(msg);
	}
}
