/*
 * Preference-screen counterpart of the plain base activity. It tracks one alert dialog built
 * through createDialog(), owns a progress dialog, and adds the no-recents and clear-top flags to
 * every activity start. The log tag is fixed, and no keyboard is hidden on create. onDestroy
 * closes the tracked alert, while finish() also releases the progress dialog.
 */
package com.samsung.sta.mi.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.sta.mi.utils.Log;

public class RMPreferenceBaseActivity extends AppCompatPreferenceActivity {
	protected AlertDialog mDlg;
	private RMProgressDialog mProgressDlg;
	protected static final String LOG_TAG = "RMPreferenceBaseActivity";
	
	//Flags for starting an Activity
	private void addActivityFlags (Intent i) {
		int flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		i.setFlags(i.getFlags() | flags);
	}
	
	/**
	 * Any dismiss exception is swallowed, and the reference is cleared even when nothing was
	 * showing.
	 */
	void closeDialog () {
		if (mDlg != null && mDlg.isShowing()) {
			try {mDlg.dismiss();} catch (Exception e) {};
		}

		mDlg = null;
	};
	
	/**
	 * Removes progress entry 0, the id that showProgressDialog(String) uses.
	 */
	public void closeProgressDialog() {
		closeProgressDialog(0);
	}

	public void closeProgressDialog(int id) {
		if (mProgressDlg != null)
			mProgressDlg.dismiss(id);
	}

	public AlertDialog.Builder createDialog() {
		return new RMDialog (this);
	};
	

	/**
	 * Releasing the progress dialog here turns later progress calls into no-ops.
	 */
	public void finish() {
		closeDialog();
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg =null; 
		}
		super.finish();
	}
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mProgressDlg != null)
			mProgressDlg.onConfigurationChanged();
	}
	
    @Override 
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate (savedInstanceState);
    	mDlg =null;
    	mProgressDlg = new RMProgressDialog (this);
    }
	
	@Override 
	protected void onDestroy() {
			closeDialog();
		super.onDestroy();
	};
	
	/**
	 * Shows the toast directly, so call it from the UI thread.
	 */
	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		Log.w(LOG_TAG, msg);
	}
	
	public void showProgressDialog (int id, String msg) {
		showProgressDialog (id, msg, -1);
	}
	
	/**
	 * Skipped while finishing or after finish() released the dialog; a progress of -1 leaves the
	 * percentage blank.
	 */
	public void showProgressDialog (int id, String msg, int progress) {
		if (!isFinishing() && mProgressDlg != null)
			mProgressDlg.show (id, msg, progress);
	}
	
	public void showProgressDialog(String msg) {
		showProgressDialog (0, msg);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		Log.w(LOG_TAG, msg);
	}

	@Override
	public void startActivity(Intent intent) {
		addActivityFlags(intent);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent, Bundle option) {
		addActivityFlags(intent);
		super.startActivity(intent, option);
	}

	public void startActivity(Class<?> activity) {
		startActivity (new Intent (this, activity));
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		addActivityFlags(intent);
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle option) {
		addActivityFlags(intent);
		super.startActivityForResult(intent, requestCode, option);
	}
	
	///////////////////////////
	private class RMDialog extends AlertDialog.Builder {
		public RMDialog(Context context) {
			super(context);
		}

		@Override
		public AlertDialog show() {
			// Closes the previous alert so at most one is tracked; while finishing, it returns
			// null without showing anything.
			closeDialog();
			if (isFinishing())
				return null;
			mDlg = super.show();
			return mDlg;
		}
	}
}
