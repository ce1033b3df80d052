/*
 * Builds the device information list and opens a linked screen or shows a value when a row is
 * tapped. The rows are kept in two lists filled together by addText, items_list for the text and
 * intents for the target, so index i of each belongs to row i. The click handler depends on that
 * alignment to pick the right action for the tapped position.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.ContentManager;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.ui.custom.CustomList;
import com.samsung.sta.mi.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's information. Opened with "param_mode" 1 from the store settings menu and 2
 * from the developer settings; in mode 2 the list also holds the entries that open the connection
 * summary, the connection details and each installed content item.
 */
public class DeviceInfoActivity extends RMActivity {
	private static final String EXTRA_MODE = "param_mode";
	/**
	 * Any other mode, including the default of 1 when the extra is missing, shows only the basic
	 * device rows.
	 */
	private static final int MODE_DEVELOPER = 2;

	private final List<CustomList.CustomItem> items_list = new ArrayList<CustomList.CustomItem>();
	// The screen each row opens, or null for a row that only shows its value.
	private final List<Intent> intents = new ArrayList<Intent>();

	private void addText(int title_id, String value) {
		// Rows added through this overload open no screen when tapped.
		addText(getString(title_id), value, null);
	}

	private void addText(String title, String value, Intent intent) {
		CustomList.CustomItem item = new CustomList.CustomItem();
		item.mTitle = title;
		// A null value shows the "none" string instead, so no row is blank; an empty string is
		// shown as it is, which is how the link rows appear.
		item.mText = (value == null) ? getString(R.string.device_info_none) : value;
		items_list.add(item);
		// Adding the intent in the same call as the item keeps both lists the same length; a row
		// added without an intent entry would shift every later click.
		intents.add(intent);
	}

	private void buildItemData(int mode) {
		addText(R.string.device_info_model, DeviceUtils.getDeviceModel());
		addText(R.string.device_info_name, DeviceUtils.getName());
		addText(R.string.device_info_serial, DeviceUtils.getSerialNumber(this));
		addText(R.string.device_info_android_id, DeviceUtils.getAndroidID(this));
		addText(R.string.device_info_build_id, DeviceUtils.getBuildID());
		addText(R.string.device_info_build_time, DeviceUtils.getBuildTime());
		addText(R.string.device_info_hardware, DeviceUtils.getHardwareVersion());
		addText(R.string.device_info_cpu_abi, DeviceUtils.getCPUAbi());
		addText(R.string.device_info_app_version, String.valueOf(DeviceUtils.getAppVersionCode(this)));
		addText(R.string.device_info_carrier, DeviceUtils.getCarrier());
		addText(R.string.device_info_wifi_address, DeviceUtils.getWifiAddress(this));

		if (mode == MODE_DEVELOPER) {
			addText(getString(R.string.device_info_conn_summary), "",
					new Intent(this, ConnectionSummaryActivity.class));
			addText(getString(R.string.device_info_conn_details), "",
					new Intent(this, ConnectionDetailsActivity.class));
			// Adds one row per installed content item, each opening ContentInfoActivity with that
			// item's contentId in EXTRA_ID.
			for (RetailContentInfo content : ContentManager.getInstance().listContents()) {
				Intent intent = new Intent(this, ContentInfoActivity.class);
				intent.putExtra(ContentInfoActivity.EXTRA_ID, content.contentId);
				addText(getString(R.string.device_info_content), content.contentName, intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info);

		buildItemData(getIntent().getIntExtra(EXTRA_MODE, 1));
		ListView lv = (ListView) findViewById(R.id.lst_Items);
		// The adapter receives an array copy, so rows added to items_list afterwards would not
		// appear on screen.
		lv.setAdapter(new CustomList(this,
				items_list.toArray(new CustomList.CustomItem[items_list.size()])));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos is the adapter index, which lines up with both lists because each row was
				// added through addText.
				if (intents.get(pos) != null) {
					startActivity(intents.get(pos));
				} else {
					// A row without a target hands its shown text to showToast, for example a long
					// serial number.
					showToast(items_list.get(pos).mText);
				}
			}
		});
	}
}
