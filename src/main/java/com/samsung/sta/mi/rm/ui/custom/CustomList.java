/*
 * Array adapter that shows each CustomItem as a row with an image, a title and a text line,
 * inflating list_single for every position. The base ArrayAdapter holds only the mText strings,
 * which set the row count, while getView reads the title, text and image from the item array by
 * position.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;

public class CustomList extends ArrayAdapter<String> {

	private final Activity context;
	private final CustomItem mItemsList[];
	public static class CustomItem {
		public int mImageId;
		public String mTitle;
		public String mText;

		@Override
		public String toString() {
			return mText;
		}
	}

	public CustomList(Activity context, CustomItem[] itemsList) {
		super(context, R.layout.list_single, getText(itemsList));
		this.context = context;
		this.mItemsList = itemsList;
	}

	/**
	 * Copies each item's mText in order, so index i in the adapter is index i in mItemsList; a
	 * null array cannot be passed because its length is read.
	 */
	private static String[] getText(CustomItem[] items_list) {
		String[] list = new String[items_list.length];
		for(int i=0; i<list.length; i++)
			list[i] = items_list[i].mText;
		return list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView= inflater.inflate(R.layout.list_single, null, true);
		if(mItemsList != null) {
			TextView txtTitle = (TextView) rowView.findViewById(R.id.item_title);
			txtTitle.setText(mItemsList[position].mTitle);
			
			TextView extratxt = (TextView) rowView.findViewById(R.id.item_txt);
			extratxt.setText(mItemsList[position].mText);

			ImageView imageView = (ImageView) rowView.findViewById(R.id.item_img);
			imageView.setImageResource(mItemsList[position].mImageId);
		}
		return rowView;

	};
}
