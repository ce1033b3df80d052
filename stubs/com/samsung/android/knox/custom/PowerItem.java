package com.samsung.android.knox.custom;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the device vendor's power-dialog item as its "knoxcustom" service exchanges it (a
 * device SDK class, not available off the device): a plain value holder.
 */
public class PowerItem {

	private final int mId;
	private final Drawable mIcon;
	private final Intent mIntent;
	private final int mIntentAction;
	private final String mText;

	public PowerItem(int id, Drawable icon, Intent intent, int intentAction, String text) {
		mId = id;
		mIcon = icon;
		mIntent = intent;
		mIntentAction = intentAction;
		mText = text;
	}

	public int getId() {
		return mId;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public int getIntentAction() {
		return mIntentAction;
	}

	public String getText() {
		return mText;
	}
}
