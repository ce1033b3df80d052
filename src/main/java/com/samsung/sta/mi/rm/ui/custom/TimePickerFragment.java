/*
 * Dialog fragment that opens the platform time picker at a starting hour and minute. It returns
 * the picked time as a string formatted by DeviceUtils to TimePickerCallback, together with the
 * preference it was created for. The start time comes from a Calendar, from a time string parsed
 * by DeviceUtils, or from the current time.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.TimePicker;

import com.samsung.sta.mi.utils.DeviceUtils;

import java.util.Calendar;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static interface TimePickerCallback {
    	public void onTimeSelection(Preference pref, String time);
    }

    private Preference mPreference;
    private TimePickerCallback mCallback;
    private int mHours;
    private int mMinutes;
    
    public TimePickerFragment(Preference pref, TimePickerCallback callback) {
    	this(pref, callback, Calendar.getInstance());
    }
    
    public TimePickerFragment(Preference pref, TimePickerCallback callback, String time) {
    	this(pref, callback, DeviceUtils.parseTime(time));
    }
    
    public TimePickerFragment(Preference pref, TimePickerCallback callback, Calendar timeCal) {
    	mPreference = pref;
    	mCallback = callback;
    	mHours = timeCal.get(Calendar.HOUR_OF_DAY);
        mMinutes = timeCal.get(Calendar.MINUTE);
    }
    
    /**
     * With no preference or time, the callback gets a null preference and the dialog starts at
     * 0:00, the default int values.
     */
    public TimePickerFragment(TimePickerCallback callback) {
    	mCallback = callback;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The final false opens the picker in 12-hour mode.
        return new TimePickerDialog(getActivity(), this, mHours, mMinutes, false);
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds and milliseconds are cleared so the result holds just the picked hour and minute
        // on the current day.
        Calendar time = Calendar.getInstance(Locale.US);
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        mCallback.onTimeSelection(mPreference, DeviceUtils.formatTime(time.getTimeInMillis()));
    }
}
