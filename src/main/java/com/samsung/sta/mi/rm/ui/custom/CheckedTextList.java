/*
 * Array adapter that draws each CheckedTextInfo as a row with an icon, a checkable name and an
 * optional value text, and reports taps to an OnSelectionListener. The base ArrayAdapter receives
 * only the names, which set the row count, while getView reads the full info array by position. A
 * tap on a name flips its checkmark and passes the row index, the name and the new checked state
 * to the listener.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;

public class CheckedTextList extends ArrayAdapter<String> implements OnClickListener {

	private final Activity context;
	private final CheckedTextInfo[] mItemsList;
	private final OnSelectionListener mListener; 
	
	public static class CheckedTextInfo {
		public int mImageId;
		public Drawable mIcon;
		public String mName;
		public String mValue;
		public boolean mSelected;
		public Object mObject;
		
		public CheckedTextInfo(){}
		public CheckedTextInfo(int imageId, String name, String value, boolean selected) {
			this.mImageId = imageId;
			this.mName = name;
			this.mValue = value;
			this.mSelected = selected;
		}
		
		public CheckedTextInfo(Drawable icon, String name, String value, boolean selected) {
			this.mIcon = icon;
			this.mName = name;
			this.mValue = value;
			this.mSelected = selected;
		}
		
		@Override
		public String toString() {
			return mName;
		}
	}
	
	public static interface OnSelectionListener {
		public void onSelectionChange(int pos, String txt, boolean selected);
	}

	public CheckedTextList(Activity context, CheckedTextInfo[] itemsList, OnSelectionListener listener) {
		// itemsList must not be null, since getText reads its length before the fields are set.
		super(context, R.layout.checkedtext_item, getText(itemsList));
		this.context = context;
		this.mItemsList = itemsList;
		this.mListener = listener;
	}

	private static String[] getText(CheckedTextInfo[] items_list) {
		String[] list = new String[items_list.length];
		for(int i=0; i<list.length; i++)
			list[i] = items_list[i].mName;
		return list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CheckedTextInfo item = mItemsList[position];
		// A new row is inflated on every call; the recycled view argument is not used.
		View rowView= context.getLayoutInflater().inflate(R.layout.checkedtext_item, null, true);
		if(mItemsList != null) {
			ImageView imageView = (ImageView) rowView.findViewById(R.id.item_img);
			// A Drawable icon takes precedence; the resource id is used only when mIcon is null.
			if(item.mIcon == null)
				imageView.setImageResource(item.mImageId);
			else
				imageView.setImageDrawable(item.mIcon);
			CheckedTextView nameView = (CheckedTextView) rowView.findViewById(R.id.item_name);
			nameView.setText(item.mName);
			nameView.setChecked(item.mSelected);
			nameView.setOnClickListener(this);
			// A null value leaves the item_value text as the layout defines it.
			if(item.mValue != null) {
				TextView txtView = (TextView) rowView.findViewById(R.id.item_value);
				txtView.setText(item.mValue);
			}
			// The row position is stored as the view id so that onClick can report which row was
			// tapped.
			nameView.setId(position);
		}
		
		return rowView;

	};
	
	@Override
	public void onClick(View v) {
		CheckedTextView view = (CheckedTextView) v;
		// The checkmark changes only on the view; mSelected in the item array stays as it was, so
		// a row drawn again takes its state from mSelected.
		view.setChecked(!view.isChecked());
		String txt = (String)view.getText();
		if(mListener != null)
			mListener.onSelectionChange(view.getId(), txt, view.isChecked());
	}

}
