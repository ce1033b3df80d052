/*
 * Base screen for a single-choice list of radio items. onCreate inflates the layout, finds the
 * header and the list, and calls buildData. buildData clears items_list, lets the subclass fill it
 * through generateData and addItem, and wraps a copy of it in a RadioTextList adapter. The
 * activity is both the adapter's selection listener and its view handler, so radio-button clicks
 * and row clicks both reach the subclass's onSelectionChange with the row index and the item's
 * mObject. showDialog asks a yes/no question whose positive button passes the item to
 * onConfirmation.
 */
package com.samsung.sta.mi.rm.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList.OnSelectionListener;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList.RadioItemInfo;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList.ViewHandler;
import com.samsung.sta.mi.utils.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class RadioTextActivity extends RMActivity implements OnSelectionListener, ViewHandler {

	private final static String LOG_TAG = RadioTextActivity.class.getSimpleName();
	
	public abstract void generateData();
	public abstract void onSelectionChange(int index, Object item);

	protected TextView txtHeader;
	protected ListView listView;
	/**
	 * Layout chosen at construction. It must contain txt_radiolist_header and list_radioitems for
	 * the header and list to be wired; otherwise those fields stay null and buildData is not
	 * called from onCreate.
	 */
	protected final int layoutResID;
	/**
	 * Filled by subclasses during generateData. The adapter gets a copy of it in the same order,
	 * so later changes reach the screen only through another buildData call.
	 */
	protected List<RadioItemInfo> items_list;
	private RadioTextList adapter;
	private AlertDialog alertDialog;;
	
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
			// The row position indexes items_list directly, so it relies on the list still
			// matching the adapter from the last buildData.
			RadioItemInfo item = items_list.get(pos);
			Log.d(LOG_TAG, String.valueOf(items_list.get(pos).mSelected));
			
			onSelectionChange(pos,item.mObject);
		}
	};
	
	/**
	 * Defaults to the library's radiotext_list layout; subclasses with their own layout use the
	 * int constructor.
	 */
	public RadioTextActivity() {
		this(R.layout.radiotext_list);
	}
	public RadioTextActivity(int layoutResID) {
		super();
		this.layoutResID = layoutResID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState); 
		setContentView(layoutResID);
		txtHeader = (TextView) findViewById(R.id.txt_radiolist_header);
		items_list = new ArrayList<RadioTextList.RadioItemInfo>();
		listView = (ListView) findViewById(R.id.list_radioitems);
		if(listView != null) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(itemClickListener);
			// Data is built only when the list view exists, since buildData hands the new adapter
			// to it.
			buildData();
		}
	}

	/**
	 * Meant to be called inside generateData; items added at other times are not shown until
	 * buildData runs again.
	 */
	protected final void addItem(RadioItemInfo item) {
		items_list.add(item);
	}
	
	protected void onDestroy(){
		// Closes a dialog that is still showing as the activity goes away; any failure is only
		// printed, so super.onDestroy still runs.
		try{
			if(alertDialog != null && alertDialog.isShowing()){
				Log.d(LOG_TAG, "onDestroy");
				alertDialog.dismiss();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	};
	
	/**
	 * Can be called again to rebuild the list from scratch. Clearing first keeps generateData from
	 * appending to the previous run's items.
	 */
	protected final void buildData() {
		items_list.clear();
		generateData();
		RadioItemInfo[] items = items_list.toArray(new RadioItemInfo[items_list.size()]);
		adapter = new RadioTextList(this, items, this, this);
		if(listView != null)
			listView.setAdapter(adapter);
	}
	
	@Override
	public View inflateView(int pos, View convertView, ViewGroup parent, RadioItemInfo item) {
		// Returning null tells RadioTextList to inflate its default radiotext_item row; subclasses
		// override this to supply their own row view.
		return null;
	}
	
	protected void setHeader(String header) {
		if(txtHeader != null)
			txtHeader.setText(header);
	}
	
	/**
	 * Does nothing by default; the dialog's positive button calls it with the item passed to
	 * showDialog.
	 */
	public void onConfirmation(Object item) {};
	
	protected void showDialog(String title, String message, final Object item) {
		Log.d(LOG_TAG, "showDialog: " + message);
		// Only the most recent dialog is kept in the field, so onDestroy can dismiss only that
		// one.
		alertDialog = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		      onConfirmation(item);
		    }
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    // The empty handler adds no action; the dialog closes on the button press as
		    // AlertDialog buttons do.
		    public void onClick(DialogInterface arg0, int arg1) {
		    }
		}).create();
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the Up/Home button is handled here and is treated as Back. Every other item returns
		// false so other handlers can process it.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			handled = true;
		}
		return handled;
	}
}
