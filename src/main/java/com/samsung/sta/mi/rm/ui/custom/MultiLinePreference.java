/*
 * Preference whose title can wrap onto several lines: after the standard binding it finds the
 * platform title view and turns off single-line mode, leaving layouts without that view as they
 * are.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultiLinePreference extends Preference {

	public MultiLinePreference(Context context) {
		super(context);
	}

	public MultiLinePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiLinePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		if (titleView != null) 
			titleView.setSingleLine(false);
	}
}
