/*
 * Builds alert dialogs themed with SystemAlertDialog whose windows are typed as system windows, so
 * they can appear without an activity window. Builder applies the theme and the window type. The
 * static helpers build common alert and confirm dialogs on top of it and show them. On Android,
 * system window types need the system alert window permission.
 */
package com.samsung.sta.mi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.sta.mi.retailagent.helper.library.R;

public class SystemDialog {

	/**
	 * Every dialog from this builder gets TYPE_SYSTEM_ALERT inside create(), so callers that use
	 * setView, setMessage and the like need no extra window setup.
	 */
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(new ContextThemeWrapper(context, R.style.SystemAlertDialog));
		}
		public AlertDialog create() {
			AlertDialog ad = super.create();
			if (ad != null) {
				Window window = ad.getWindow();
				window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			return ad;
		}
		/**
		 * Goes through the overridden create() so the window type is set before the dialog is
		 * shown.
		 */
		public AlertDialog show() {
			AlertDialog ad = create();
			if (ad != null)
			ad.show();
			return ad;
		}
	}

	public static AlertDialog createAlertDialog(Context context) {
		return createAlertDialog (context, null);
	}
	
	public static AlertDialog createAlertDialog(Context context, View layout) {
		AlertDialog ad = null;

		Builder builder = new Builder(context);
		if (builder != null) {
			if (layout != null)
				builder.setView(layout);
				
			ad = builder.create();
		}

		return ad;
	}

	/**
	 * Single-button alert: the message comes from a string resource, and the neutral OK button
	 * runs the listener.
	 */
	public static void showAlertDialog(Context context, OnClickListener l, int messageId) {
		Builder builder = new Builder(context);
		if (builder != null) {
		    builder.setMessage(messageId)
		           .setIcon(android.R.drawable.ic_dialog_alert)
		           .setNeutralButton(R.string.ok, l);
			AlertDialog alert = builder.create();
			if (alert != null)	
			    alert.show();
		}
	}
	
    /**
     * Unlike the other helpers, this one uses a plain AlertDialog.Builder with the theme id and
     * types the window TYPE_SYSTEM_DIALOG; buttons are added on the built dialog, cancel as
     * negative and confirm as positive.
     */
    public static void showConfirmDialog(Context context, View layout, String title, 
    		OnClickListener okListener, OnClickListener cancelListener) {
    	AlertDialog.Builder builder = new AlertDialog.Builder (context, R.style.SystemAlertDialog)
    	.setView(layout).setTitle(title).setIcon(android.R.drawable.ic_dialog_info);

    	AlertDialog ad = builder.create();
    	Window w =ad.getWindow();
    	w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
   		ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), cancelListener);    		
   		ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), okListener);    		
    	ad.show();
	}
	
	public static void showConfirmDialog(Context context, String title, String msg, 
			OnClickListener okListener, OnClickListener cancelListener) {
		AlertDialog ad = createAlertDialog(context);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(title);
		ad.setMessage(msg);
		ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), cancelListener);
		ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), okListener);
		ad.show();
	}
	
    /**
     * Same as the overload above, but the caller supplies both button labels instead of the cancel
     * and confirm strings.
     */
    public static void showConfirmDialog(Context context, String title, String msg, 
    		String negativeText, String postiveText,
    		OnClickListener okListener, OnClickListener cancelListener) {
		AlertDialog ad = createAlertDialog(context);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(title);
		ad.setMessage(msg);
		ad.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, cancelListener);
		ad.setButton(AlertDialog.BUTTON_POSITIVE, postiveText, okListener);
		ad.show();
    } 
}
