/*
 * Single-choice adapter that draws RadioItemInfo rows through a ViewHandler and falls back to the
 * radiotext_item layout when the handler returns null. Each row's radio button shows the item's
 * toString text and mSelected state and carries its position as a tag. A click stores that
 * position, asks the list to redraw, and passes the position and the item's object to the
 * OnSelectionListener.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.samsung.sta.mi.retailagent.library.R;

public class RadioTextList extends ArrayAdapter<String> {

	private final ViewHandler mHandler;
	private final Activity context;
	private final RadioItemInfo[] mItemsList;
	private final OnSelectionListener mListener; 
	/**
	 * Set on every radio click; getView sets the checked state from mSelected, not from this
	 * field.
	 */
	private int selectedPosition = 0;	// by default zero

	public static class RadioItemInfo {
		public Object mObject;
		public boolean mSelected;

		public RadioItemInfo(Object obj, boolean selected) {
			this.mObject = obj;
			this.mSelected = selected;
		}

		@Override
		public String toString() {
			// Row text comes from the wrapped object, so mObject must not be null.
			return mObject.toString();
		}
	}

	public static interface OnSelectionListener {
		public void onSelectionChange(int position, Object obj);
	}

	public static interface ViewHandler {
		public View inflateView(int pos, View convertView, ViewGroup parent, RadioItemInfo item);
	}
	
	public RadioTextList(Activity context, RadioItemInfo[] itemsList, OnSelectionListener listener, ViewHandler handler) {
		super(context, R.layout.radiotext_item, getText(itemsList));
		this.context = context;
		this.mItemsList = itemsList;
		this.mListener = listener;
		this.mHandler = handler;
	}

	private static String[] getText(RadioItemInfo[] items_list) {
		String[] list = new String[items_list.length];
		for(int i=0; i<list.length; i++)
			list[i] = items_list[i].toString();
		return list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(mItemsList != null) {
			RadioItemInfo item = mItemsList[position];
			View rowView= mHandler.inflateView(position, view, parent, item);
			if(rowView == null)
				rowView = context.getLayoutInflater().inflate(R.layout.radiotext_item, null, true);

			RadioButton radioBtn = (RadioButton) rowView.findViewById(R.id.radio_item);
			if(radioBtn != null) {
				radioBtn.setChecked(item.mSelected);
				radioBtn.setText(item.toString());
				// The tag tells the click code which row it belongs to, even when the handler
				// returns a reused view.
				radioBtn.setTag(Integer.valueOf(position));
				
				radioBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedPosition = (Integer) v.getTag();
						RadioItemInfo item = mItemsList[selectedPosition];
						notifyDataSetChanged();
						if(mListener != null)
							mListener.onSelectionChange(selectedPosition, item.mObject);
					}
				});
			}

			return rowView;
		}

		return null;
	};
}
