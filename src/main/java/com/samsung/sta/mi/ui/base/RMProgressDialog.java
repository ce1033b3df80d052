/*
 * Progress dialog that stacks several status rows inside a scrolling layout, each a ProgressView
 * keyed by a caller id. show(id, ...) adds or updates a row and shows the window. dismiss(id)
 * removes one row and closes the window once none remain, while dismiss() clears them all. The
 * window height follows the rows' measured height, clamped between MIN_HEIGHT and a third of the
 * screen. Resizes run on the UI thread after a 500 ms Timer, and each new request cancels the
 * pending one.
 */
package com.samsung.sta.mi.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.helper.library.R;
import com.samsung.sta.mi.utils.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RMProgressDialog extends ProgressDialog implements View.OnClickListener {
	private final Activity mContext;
	private final int maxWidth;
	private static final String LOG_TAG = "ProgressDlg";
	private int height, width;
	View mainView;
	Button exitButton;
	ScrollView scrollView;
	LinearLayout mainLayout;
	/**
	 * The exit button sets hideDialog and nothing clears it, so show() does nothing afterwards.
	 */
	boolean allowHide, hideDialog;
	/**
	 * Last height applied by setWindowRect(boolean); an unforced resize is skipped when the new
	 * height equals it.
	 */
	private int lastHeight;

	private int exitButtonHeight;
	
	private final int PADDING        = UiUtils.dpToPx (5);
	private final int MIN_HEIGHT     = UiUtils.dpToPx (100);
	
	private Timer mTimer =null; 
	
	public RMProgressDialog(Activity context) {
		this (context, false);
	}
	
	public RMProgressDialog(Activity context, boolean allowHide) {
		super (context, R.style.AppDialog);
		Log.i(LOG_TAG, "RMProgressDialog() - " + context.getLocalClassName());

		mContext = context;
		maxWidth = (int) mContext.getResources().getDimension(R.dimen.progress_dialog_max_width);
		this.allowHide = allowHide;

		// Create ProgressDlg
		mainView =  getLayoutInflater().inflate (R.layout.progress_dialog, null);
		
		// Setup exit button
		exitButton = (Button) mainView.findViewById (R.id.btnExit);
		if (exitButton == null)
			exitButtonHeight = 0;
		else { 
			if (!this.allowHide) {
				exitButton.setVisibility (View.GONE);
				exitButtonHeight = 0;
			}
			else {
				exitButton.setVisibility (View.VISIBLE);
				exitButton.setOnClickListener (this);
				exitButtonHeight = exitButton.getHeight() + (PADDING * 2); 
			}
		}
		recalcWindowRect();
		
		scrollView = (ScrollView) mainView.findViewById (R.id.mainScroll);
		mainLayout = (LinearLayout)	scrollView.findViewById(R.id.mainLayout);
		
		setIndeterminate(true);
	    setCancelable(false);
		lastHeight = height;
		// Width is capped at maxWidth; the initial height is the full limit until the rows are
		// measured.
		getWindow().setLayout(width <= maxWidth? width : maxWidth, height);
	}

	/**
	 * Example: on a 1080x1920 px display, width is 1036 (1080 * 0.96, truncated) and height is 640
	 * plus six PADDINGs plus the exit button room. That height is also the upper limit for later
	 * resizes.
	 */
	private void recalcWindowRect() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		width = (int) (displayMetrics.widthPixels * 0.96f);
		height = (displayMetrics.heightPixels/ 3) + (PADDING * 6) + exitButtonHeight;
	}
	
    class ProgressView extends LinearLayout {
		final TextView tv;
		final ProgressBar pb;
		final TextView pbText;
    	public ProgressView (Context context) {
    		super (context);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            setGravity (Gravity.CENTER);

            View v = getLayoutInflater().inflate (R.layout.progress_view, this);
  			tv = (TextView) v.findViewById (R.id.txtStatus);
  			pb = (ProgressBar) v.findViewById (R.id.progressBar);
  			pbText = (TextView) v.findViewById (R.id.txtProgress);
    	}
   	
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	            super.onSizeChanged(w, h, oldw, oldh);
	            // Any row changing size schedules a delayed, unforced resize of the window.
	            setWindowRect();
	    }
	    public void setMessage(String msg, int progress) {
			tv.setText(msg);
			pb.setProgress(progress);
			// A progress of 0 or below, including the -1 default, blanks the text; 42 shows "42%".
			if (progress <= 0)
				pbText.setText("");
			else
			pbText.setText(progress + "%");
		}
    };

	/**
	 * Cancelling the Timer also drops any pending resize.
	 */
	private void resetTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}
	
	private class UIRefreshTimerTask extends TimerTask {
		private final boolean force;
		UIRefreshTimerTask(boolean force) {this.force = force;};
		public void run() {
			// A TimerTask runs on the Timer's own thread, so the window change is posted to the UI
			// thread.
			mContext.runOnUiThread(
					new Runnable() {
						public void run() { setWindowRect (force); } 
					});
		}
	};
	UIRefreshTimerTask mTimerTask;
	
	private void setAsyncWindowRect (boolean force) {
		setTimer (500, force);
	}
	
	/**
	 * Cancels any pending resize first, so a burst of calls collapses into one; nothing is
	 * scheduled while the dialog is hidden.
	 */
	private void setTimer (long timer, boolean force) {
		resetTimer();
		
		if (isShowing()) {
			mTimer = new Timer();
			mTimerTask = new UIRefreshTimerTask (force);
			mTimer.schedule(mTimerTask, timer);
		}
	}
	
	private void setWindowRect () {
		setAsyncWindowRect (false);
	}

	private void setWindowRect (boolean force) {
		try {
			if (!isShowing()) return;
			
			// Re-reads the button height, which is available once the view has been laid out.
			if (exitButton == null || !allowHide)
				exitButtonHeight = 0;
			else 
				exitButtonHeight = exitButton.getHeight() + (PADDING * 2);
			
			int h = mainLayout.getMeasuredHeight() + (PADDING * 6) + exitButtonHeight; 
	
			Log.d(LOG_TAG, "h="+h+" last="+lastHeight + " exitButtonHeight="+exitButtonHeight);
			
			// Example: if height were 700 and MIN_HEIGHT 300, a measured h of 900 becomes 700 and
			// an h of 120 becomes 300.
			if (force || h != lastHeight ) {
				if (h > height)
					h = height;
				else if (h < MIN_HEIGHT) 
					h = MIN_HEIGHT;
				getWindow().setLayout(width <= maxWidth? width : maxWidth, h >= MIN_HEIGHT ? h :MIN_HEIGHT);
				lastHeight = h;
			}
		} catch (Exception e) { Log.e(LOG_TAG, "Exception: "+e); }
	}
	
	/**
	 * Empties all rows before closing; closing a dialog that is not showing only logs.
	 */
	public synchronized  void dismiss() {
		Log.i (LOG_TAG, "Progress Dismissed");
		resetTimer();
		mainLayout.removeAllViews();
		
		try {
			if (!isShowing()) {
				Log.d(LOG_TAG, "[ASSERT] - No Progress dialog to dismiss");
			}
			else {
				super.dismiss();
			}
		}
		catch (Exception e) {};
	}

	public synchronized void dismiss (int id) {
		Log.i (LOG_TAG, "Progress Dismiss - " + id);
		// An id of -1 means everything and falls back to dismiss(); any other id removes one row,
		// and the window closes only when no rows are left.
		if (id != -1) {
			View pv = mainLayout.findViewById(id);
			if (pv != null) {
				Log.i (LOG_TAG, "Progress Dismissed for id= "+id);
				mainLayout.removeView(pv);
				pv.setVisibility(View.GONE);
			}
			if (mainLayout.getChildCount() != 0) // more to come?
				setWindowRect ();
			else {
				Log.i (LOG_TAG, "No more views - dismiss dialog");
				try {
					if (!isShowing()) {
						Log.d(LOG_TAG, "[ASSERT] - No Progress dialog to dismiss");
					}
					else {
						super.dismiss();
					}
				}
				catch (Exception e) {};
			}
		}
		else
			this.dismiss();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) {
			// Hides the dialog for the rest of its life, not just for now.
			hideDialog = true;
			this.dismiss();
		}
	}

	/**
	 * Recomputes the limits from the new display metrics and forces a resize even when the height
	 * is unchanged.
	 */
	public void onConfigurationChanged () {
		recalcWindowRect ();
		setAsyncWindowRect (true);
	}

	@Override
	public synchronized void show() {
		if (hideDialog) return;
		try {
			super.show();
		} catch (Exception e) { Log.e(LOG_TAG, "Exception: "+e); }
	}
	
	public synchronized void show (int id, String msg) {
		show (id, msg, -1);
	}
	
	public synchronized void show (int id, String msg, int progress) {
		Log.i (LOG_TAG, String.format("Progress show(%d) - %s", id, msg));
		boolean asyncRect = false;
		// An existing row with this id is reused, and only its text and progress change.
		ProgressView pv = (ProgressView) mainLayout.findViewById(id);
		if (pv == null) {
			pv = new ProgressView (mContext);
			pv.setId(id);
			mainLayout.addView(pv);
			asyncRect = true; //more views - update rect
		}
		
	    pv.setMessage(msg, progress);
	    
		// Content is attached after the first show(); a newly added row then schedules a resize.
		if (!isShowing()) {
			show();
        	setContentView(mainView);
        	
        }
		if (asyncRect) 
			setWindowRect(); // Need to resize rectangle.
	}
}
