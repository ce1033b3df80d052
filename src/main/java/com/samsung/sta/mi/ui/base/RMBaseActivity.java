/*
 * Base activity that tracks at most one alert dialog and owns a progress dialog, releasing both in
 * finish() and onDestroy(). Every startActivity and startActivityForResult overload passes through
 * addActivityFlags. Started activities are therefore kept out of recents and clear the activities
 * above an existing instance. Dialogs are tracked only when built through createDialog(). Progress
 * calls are ignored once the activity is finishing or the progress dialog has been released.
 */
package com.samsung.sta.mi.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.samsung.sta.mi.utils.Log;

public class RMBaseActivity extends AppCompatActivity {
	public static final String EXTRA_SHOW_DISCLAIMER = "showDisclaimer";
	/**
	 * The one alert shown through createDialog(); the next show() replaces it rather than stacking
	 * on it.
	 */
	protected AlertDialog mDlg;
	private RMProgressDialog mProgressDlg;
	private String LOG_TAG;
	protected boolean mHandlePause;

	//Flags for starting an Activity
	private void addActivityFlags (Intent i) {
		// The flags are OR-ed into the intent's own, so flags the caller set are kept.
		int flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		i.setFlags(i.getFlags() | flags);
	}
	
	/**
	 * Dismiss failures, such as a window already gone, are swallowed, and the reference is cleared
	 * either way.
	 */
	void closeDialog () {
		if (mDlg != null) {
			if (mDlg.isShowing()) {
				try {
					mDlg.dismiss();
				}
				catch (Exception e) {};
			}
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
	

	public void finish() {
		closeDialog();
		// Dismissing and then dropping the progress dialog makes later showProgressDialog and
		// closeProgressDialog calls do nothing.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg =null; 
		}
		super.finish();
	}
	
	// Hide keyboard
	public void hideKeyboard() {
		View v =getWindow().getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}  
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
    	// The log tag is the class name relative to the package; it stays null until onCreate
    	// runs.
    	LOG_TAG = this.getLocalClassName();
    	mDlg =null;
    	mProgressDlg = new RMProgressDialog (this);
    	hideKeyboard();
    }
	
   /**
    * Alternative entry for subclasses: allowHide gives the progress dialog an exit button, and
    * handlePause is stored for subclasses, while the one-argument onCreate leaves it false.
    */
   protected void onCreate (Bundle savedInstanceState, boolean allowHide, boolean handlePause) {
   	super.onCreate (savedInstanceState);
   	LOG_TAG = this.getLocalClassName();
   	mDlg =null;
   	mHandlePause = handlePause;
   	mProgressDlg = new RMProgressDialog (this, allowHide);
   	hideKeyboard();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       return super.onCreateOptionsMenu(menu);
   }

	@Override 
	protected void onDestroy() {
		closeDialog();
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg =null; 
		}
		super.onDestroy();
	};
	
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       // Routes menu selection through onMenuItemSelected so subclasses can override that hook.
       return onMenuItemSelected(item);
   }
   public boolean onMenuItemSelected(MenuItem item) {
       return super.onOptionsItemSelected(item);
   }
	
	/**
	 * Posts the toast to the UI thread so worker threads may call this; the log line is written on
	 * the calling thread.
	 */
	public void showLongToast(final String msg) {
		runOnUiThread(
			new Runnable() {
				public void run() {
					Toast.makeText(RMBaseActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			});
		Log.w(LOG_TAG, msg);
	}
	
	public void showProgressDialog (int id, String msg) {
		showProgressDialog (id, msg, -1);
	}
	
	/**
	 * A progress of -1, the default, leaves the percentage text blank.
	 */
	public void showProgressDialog (int id, String msg, int progress) {
		if (!isFinishing() && mProgressDlg != null)
			mProgressDlg.show (id, msg, progress);
	}
	
	public void showProgressDialog(String msg) {
		showProgressDialog (0, msg);
	}

	/**
	 * Shows the toast directly, so call it from the UI thread.
	 */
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
			// Closing the previous dialog first keeps mDlg pointing at the single dialog on
			// screen; while finishing, nothing is shown and null is returned.
			closeDialog();
			if (isFinishing())
				return null;
			mDlg = super.show();
			return mDlg;
		}
	}
}
