/*
 * Shows one row per stored connection summary, titled by SSID and marked wrong when the network
 * has not succeeded more often than it failed. buildData runs an AsyncTask: onPreExecute clears
 * the rows and shows a progress dialog, doInBackground reads ConnSummaryStore through
 * buildItemData, and onPostExecute hands the rows to a CustomList adapter and closes the dialog.
 * Tapping a row shows its full text as a toast. The addText overloads funnel into one builder that
 * turns null text into the "none" string.
 */
package com.samsung.sta.mi.rm.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.proxy.WifiManagerProxy;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.ui.custom.CustomList;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.connection.ConnSummary;
import com.samsung.sta.mi.storage.connection.ConnSummaryStore;
import com.samsung.sta.mi.utils.StaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConnectionSummaryActivity extends RMActivity {
	private  static final String NO_CONNECTED_NETWORK = "No Active Network";
	/**
	 * Filled on the background thread and read on the UI thread after the task ends; cleared at
	 * the start of each buildData.
	 */
	private List<CustomList.CustomItem> items_list;
	private WifiManagerProxy mWManager;
	private ConnectivityManager mConnMgr;
	private ConnSummaryStore mSummaryStore;
	
	/**
	 * Appends the setting's value to msg, or "-- no value --" when the key is absent, e.g. msg
	 * "Mode: " with no setting gives "Mode: -- no value --".
	 */
	private String addSettings(RMSettings settings, String msg, String key) {
		if (!settings.hasSetting(key))
			return msg + "-- no value --";
		
		return msg + settings.getSetting(key);
	}
	
	private void addText(int title_id, long value) {
		// A negative value is treated as unknown; zero or more is formatted by
		// StaUtils.longToHHMMSS.
		boolean invalid = (value < 0);
		if (!invalid)
			addText(title_id, StaUtils.longToHHMMSS(value));
		else
			addText(title_id, getString(R.string.device_info_unknown));
	}

	private void addText(int title_id, String value) {
		addText(title_id, value, true);
	}

	private void addText(int title_id, String value, boolean valid) {
		addText(getString(title_id), value, valid);
	}

	private void addText(String title, String value, boolean valid) {
		CustomList.CustomItem item = new CustomList.CustomItem();
		// A null value becomes the "none" string; an invalid row gets the wrong drawable, a valid
		// one image id 0.
		item.mText = (value == null) ? getString(R.string.device_info_none) : value;
		item.mTitle = title;
		item.mImageId = (!valid) ? R.drawable.wrong : 0;
		items_list.add(item);
	}

	private String getConnectionInfo() {
		// Falls back to "No Active Network" both when there is no active network and when the
		// lookup throws.
		String msg = NO_CONNECTED_NETWORK;
		
		try {
			NetworkInfo activeNetwork = mConnMgr.getActiveNetworkInfo();
			msg = (activeNetwork != null) ? activeNetwork.getTypeName() : NO_CONNECTED_NETWORK;
		} catch (Exception ex) {
		}
		
		return msg;
	}

	protected void buildData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Unlike the details screen, nothing here catches an exception from buildItemData.
				buildItemData();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				CustomList.CustomItem[] list = items_list.toArray(new CustomList.CustomItem[items_list.size()]);
				CustomList adapter = new CustomList(
						ConnectionSummaryActivity.this, list);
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
		Collection<ConnSummary> summary = mSummaryStore.getAllValues();
		
		// A null or empty store yields a single "NO SUMMARY FOUND" row.
		if ((summary == null) || (summary.size() <= 0)) {
			addText(R.string.device_info_conn, "NO SUMMARY FOUND");
		} else {
			for(ConnSummary entry : summary) {
				// Valid only when successes strictly exceed failures: 3 successes and 2 failures
				// show no mark, while 2 and 2 show the wrong icon.
				addText(entry.ssid, entry.toString(), (entry.numOfSuccess > entry.numOfFailure));
			}
		}
	}

	protected synchronized void buildItemData(ConnSummary summary) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);

		mConnMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mWManager = WifiManagerProxy.getInstance(this);
		mSummaryStore = ConnSummaryStore.getInstance(this);
				
		items_list = new ArrayList<CustomList.CustomItem>();
		ListView lv = (ListView) findViewById(R.id.lst_Items);
		// Without the list view, onCreate returns before the click listener and buildData, so no
		// rows are loaded.
		if (lv == null)
			return;
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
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
