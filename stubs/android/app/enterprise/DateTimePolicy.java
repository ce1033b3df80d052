package android.app.enterprise;

/**
 * Stand-in for the date/time policy of the device vendor's enterprise service (a device service,
 * not available off the device): it keeps whether date/time changes are allowed, automatic time
 * and the time format; the host clock is not changed.
 */
public class DateTimePolicy {

	private boolean mDateTimeChangeEnabled = true;
	private boolean mAutomaticTime = true;
	private String mTimeFormat;

	public synchronized boolean isDateTimeChangeEnabled() {
		return mDateTimeChangeEnabled;
	}

	public boolean setDateTimeChangeEnabled(boolean enable) {
		mDateTimeChangeEnabled = enable;
		return true;
	}

	public synchronized boolean getAutomaticTime() {
		return mAutomaticTime;
	}

	public synchronized boolean setAutomaticTime(boolean enable) {
		mAutomaticTime = enable;
		return true;
	}

	public boolean setDateTime(int day, int month, int year, int hour, int minute, int second) {
		return true;
	}

	public synchronized boolean setTimeFormat(String format) {
		mTimeFormat = format;
		return true;
	}

	public synchronized String getTimeFormat() {
		return mTimeFormat;
	}
}
