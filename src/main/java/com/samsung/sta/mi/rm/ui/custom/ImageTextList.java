/*
 * Array adapter rendering ImageTextInfo rows with a main image, a status image, a name and an
 * optional value. The base ArrayAdapter receives only the names, which set the row count, and
 * getView looks up the full info by position and inflates a fresh imagetext_item row each time. A
 * zero image or status id hides that view instead of loading a resource.
 */
package com.samsung.sta.mi.rm.ui.custom;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;

public class ImageTextList extends ArrayAdapter<String> {

	private final Activity context;
	private final ImageTextInfo mItemsList[];
	
	public static class ImageTextInfo {
		public int mImageId;
		public Drawable mIcon;
		public String mName;
		public String mValue;
		public int mStatusId;
		/**
		 * Extra payload carried with the row; the adapter itself does not read it.
		 */
		public Object mObj;
		
		public ImageTextInfo(){}
		public ImageTextInfo(int imageId, int statusId, String name, String value, Object object) {
			this.mImageId = imageId;
			this.mStatusId = statusId;
			this.mName = name;
			this.mValue = value;
			this.mObj = object;
		}
		
		public ImageTextInfo(Drawable icon, int statusId, String name, String value, Object object) {
			this.mIcon = icon;
			this.mStatusId = statusId;
			this.mName = name;
			this.mValue = value;
			this.mObj = object;
		}
		
		@Override
		public String toString() {
			return mName;
		}
	}

	public ImageTextList(Activity context, ImageTextInfo[] itemsList) {
		super(context, R.layout.imagetext_item, getText(itemsList));
		this.context = context;
		this.mItemsList = itemsList;
	}

	private static String[] getText(ImageTextInfo[] items_list) {
		String[] list = new String[items_list.length];
		for(int i=0; i<list.length; i++)
			list[i] = items_list[i].mName;
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageTextInfo item = mItemsList[position];
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.imagetext_item, null, true);
		if(mItemsList != null) {
			ImageView imageView = (ImageView) rowView.findViewById(R.id.item_img);
			// Image order: a Drawable is used if set, then a non-zero resource id. With neither,
			// the view is set to GONE, so mIcon null and mImageId 0 give a row with no space for
			// an image.
			if(item.mIcon == null) {
				if(item.mImageId == 0) {
					imageView.setVisibility(View.GONE);	
				}
				else {
					imageView.setImageResource(item.mImageId);
				}
			}
			else
				imageView.setImageDrawable(item.mIcon);
			
			ImageView img_status = (ImageView) rowView.findViewById(R.id.item_status);
			// Status id 0 means no status icon, so the view is hidden rather than given a
			// resource.
			if(item.mStatusId == 0)
				img_status.setVisibility(View.GONE);
			else
				img_status.setImageResource(item.mStatusId);
			
			TextView nameView = (TextView) rowView.findViewById(R.id.item_name);
			nameView.setText(item.mName);
			if(item.mValue != null) {
				TextView txtView = (TextView) rowView.findViewById(R.id.item_value);
				txtView.setText(item.mValue);
			}

			nameView.setId(position);
		}

		return rowView;
	};
}
