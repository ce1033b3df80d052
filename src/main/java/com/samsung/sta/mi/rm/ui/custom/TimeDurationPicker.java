/*
 * Dialog for picking a duration in seconds on three wheels for hours, minutes and seconds. show
 * splits the stored duration across the wheels. The save button joins the wheels back into seconds
 * and checks the total against the bounds. Only a total within the bounds closes the dialog and
 * goes to TimePickerCallback with the preference given at construction; otherwise a toast names
 * both bounds in words and the dialog stays open.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.samsung.sta.mi.retailagent.library.R;

public class TimeDurationPicker{
	
	public interface TimeDurationListener{
		public void updateTimeDuration(int duration);
	}
	
	public interface TimePickerCallback {
		public void onTimeSelection(Preference pref, int time);
	}

	private final Context mContext;
	private final Preference mPreference;
	private final TimePickerCallback mCallback;
	TimeDurationListener mListener;
    private int mDuration;
    
	public TimeDurationPicker(Context context, Preference pref, TimePickerCallback callback, int duration) {
		mPreference = pref;
		mCallback = callback;
		mContext = context;
		mDuration = duration;
	}
	
	/**
	 * Turns seconds into words with singular or plural units and skips zero parts. 3661 becomes 1
	 * hour1 minute1 second, since the parts are joined with no separator, and 0 becomes an empty
	 * string.
	 */
	private static String getStringInterval(int n) {
		StringBuilder builder = new StringBuilder();
		int hours = n/3600;
		int mInternal = n%3600;
		int minutes = mInternal/60;
		int seconds = mInternal%60;
		if(hours > 0){
			if(hours != 1)
				builder.append(hours + " hours");
			else
				builder.append(hours + " hour");
		}
		if(minutes > 0){
			if(minutes != 1)
				builder.append(minutes + " minutes");
			else
				builder.append(minutes + " minute");
		}
		if(seconds > 0){
			if(seconds != 1)
				builder.append(seconds + " seconds");
			else
				builder.append(seconds + " second");
		}
		return builder.toString();
	}
	
	public void show() {
		// The default bounds run from 0 to 86399 seconds, one second short of a day, which matches
		// the 23:59:59 the wheels can reach.
		show(0, 24*60*60-1);
	}
	
	public void show(final int min, final int max) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.time_interval);
		dialog.setContentView(R.xml.time_duration_picker);
		Button saveBtn = (Button) dialog.findViewById(R.id.btnSave);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancel);
		final NumberPicker hourTimePicker = (NumberPicker) dialog.findViewById(R.id.hourPicker);
		final NumberPicker minuteTimePicker = (NumberPicker) dialog.findViewById(R.id.minutePicker);
		final NumberPicker secondTimePicker = (NumberPicker) dialog.findViewById(R.id.secondPicker);

		// Example: 3725 seconds gives 1 hour with 125 seconds left over, which splits into 2
		// minutes and 5 seconds.
		int time = mDuration;
		int hours = time/3600;
		hourTimePicker.setWrapSelectorWheel(true);
		hourTimePicker.setMaxValue(23);
		hourTimePicker.setMinValue(0);
		hourTimePicker.setValue(hours);

		int mInterval = time%3600;
		int minutes = mInterval/60;
		minuteTimePicker.setWrapSelectorWheel(true);
		minuteTimePicker.setMaxValue(59);
		minuteTimePicker.setMinValue(0);
		minuteTimePicker.setValue(minutes);

		int seconds = mInterval%60;
		secondTimePicker.setWrapSelectorWheel(true);
		secondTimePicker.setMaxValue(59);
		secondTimePicker.setMinValue(0);
		secondTimePicker.setValue(seconds);
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus first commits any value typed into a wheel's text field before
				// getValue reads it.
				hourTimePicker.clearFocus();
				minuteTimePicker.clearFocus();
				secondTimePicker.clearFocus();

				int hours = hourTimePicker.getValue();
				int minutes = minuteTimePicker.getValue();
				int seconds = secondTimePicker.getValue();

				// The new total is stored even if it is rejected below, so the next show starts
				// from the last attempt.
				mDuration = hours * 3600 + minutes * 60 + seconds;
				if(mDuration < min || mDuration > max) {
					String strMin = getStringInterval(min);
					String strMax = getStringInterval(max);
					Toast.makeText(mContext, String.format("Value must be in between %s and %s", strMin, strMax), Toast.LENGTH_LONG).show();
					return;
				}
				else {
					dialog.dismiss();
					mCallback.onTimeSelection(mPreference, mDuration);	
				}

			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();

	}

}
