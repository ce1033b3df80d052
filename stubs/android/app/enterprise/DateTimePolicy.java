package android.app.enterprise;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Stand-in for the date/time policy of the device vendor's enterprise service (a device service,
 * not available off the device): it keeps whether date/time changes are allowed, automatic time
 * and the time format. As the device's service does, automatic time is written to the system
 * setting too, and a date/time that is set goes to the platform's clock.
 */
public class DateTimePolicy {

	private final Context mContext;
	private boolean mDateTimeChangeEnabled = true;
	private boolean mAutomaticTime = true;
	private String mTimeFormat;

	public DateTimePolicy(Context context) {
		mContext = context;
	}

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
		return Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME, enable ? 1 : 0);
	}

	/** The month counts from 0, as in Calendar. */
	public boolean setDateTime(int day, int month, int year, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, hour, minute, second);
		return SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	public synchronized boolean setTimeFormat(String format) {
		mTimeFormat = format;
		return true;
	}

	public synchronized String getTimeFormat() {
		return mTimeFormat;
	}
}
