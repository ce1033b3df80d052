/*
 * Shows every stored connection-detail record as a row with its SSID as title and its text form as
 * value. buildData runs an AsyncTask: onPreExecute clears the rows and shows a progress dialog,
 * doInBackground reads ConnDetailsStore through buildItemData, and onPostExecute wraps the rows in
 * a CustomList adapter for the list view and closes the dialog. Tapping a row shows its text as a
 * toast.
 */
package com.samsung.sta.mi.rm.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.ui.custom.CustomList;
import com.samsung.sta.mi.storage.connection.ConnDetails;
import com.samsung.sta.mi.storage.connection.ConnDetailsStore;
import com.samsung.sta.mi.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDetailsActivity extends RMActivity {
	protected static final String LOG_TAG = "ConnectionDetailsActivity";
	/**
	 * Filled on the background thread and read on the UI thread once the task ends; it is rebuilt
	 * from empty on each buildData.
	 */
	private List<CustomList.CustomItem> items_list;
	private ConnDetailsStore mDetailsStore;

	private void addText(int title_id, String value) {
		addText(title_id, value, true);
	}

	private void addText(int title_id, String value, boolean valid) {
		addText(getString(title_id), value, valid);
	}

	/**
	 * A null value is shown as the "none" string; an invalid row gets the wrong drawable, a valid
	 * one image id 0.
	 */
	private void addText(String title, String value, boolean valid) {
		CustomList.CustomItem item = new CustomList.CustomItem();
		item.mText = (value == null) ? getString(R.string.device_info_none)
				: value;
		item.mTitle = title;
		item.mImageId = (!valid) ? R.drawable.wrong : 0;
		items_list.add(item);
	}

	protected void buildData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Exceptions are caught here so that onPostExecute still runs, showing
					// whatever rows were added and closing the dialog.
					buildItemData();
				} catch (Exception e) {
					Log.e(LOG_TAG, "Exception: " + e);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				CustomList.CustomItem[] list = items_list
						.toArray(new CustomList.CustomItem[items_list.size()]);
				CustomList adapter = new CustomList(
						ConnectionDetailsActivity.this, list);
				ListView lv = (ListView) findViewById(R.id.lst_Items);
				if (lv != null) {
					lv.setAdapter(adapter);
				}

				closeProgressDialog();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				items_list.clear();
				showProgressDialog(getString(R.string.loading));
			}
		}.execute();
	}

	protected synchronized void buildItemData() {
		ConnDetails[] details = mDetailsStore.getAllRecords();
		// A null or empty store yields a single "NO SUMMARY FOUND" row instead of an empty list.
		if ((details == null) || (details.length <= 0)) {
			addText(R.string.device_info_conn, "NO SUMMARY FOUND");
		} else {
			for(ConnDetails entry : details) {
				// Detail rows are always marked valid, so none shows the wrong icon.
				addText(entry.ssid, entry.toString(), true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);

		mDetailsStore = ConnDetailsStore.getInstance(this);

		items_list = new ArrayList<CustomList.CustomItem>();
		ListView lv = (ListView) findViewById(R.id.lst_Items);
		// Without the list view, onCreate returns before the click listener and buildData, so
		// nothing is loaded; the store and row list are already set by then.
		if (lv == null)
			return;

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				showToast(items_list.get(pos).mText);
			}
		});

		buildData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
