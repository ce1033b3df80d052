/*
 * Opens the device info screen in two ways, once from the developer settings entry and once from
 * the store hub's menu, and compares the list rows each shows. The titles helper builds every row
 * and collects its title text. Entries are then found by their resource titles rather than by
 * fixed positions. The developer view includes a connection summary row that opens
 * ConnectionSummaryActivity, while the store view lists the model but has no such row.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Device info as the developer settings (mode 2) and the store settings' menu (mode 1) open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// The hub and the developer screen are opened with services registered as well as a fresh
		// device.
		AppHost.registerServices(app);
	}

	/**
	 * Builds each row with a null convertView and reads its title. The list index of a title is
	 * also the row's position in the adapter.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void developerDeviceInfoShowsTheModelAndOpensTheConnectionSummary() throws Exception {
		DeveloperSettingsActivity developer = SettingsScreens.open(DeveloperSettingsActivity.class);
		// The device_info entry on the developer screen opens a DeviceInfoActivity.
		Activity screen = SettingsScreens.openFrom(developer, "device_info");
		assertEquals(DeviceInfoActivity.class, screen.getClass());
		ListView list = (ListView) screen.findViewById(R.id.lst_Items);
		List<String> titles = titles(list);

		// The adapter item at the model row is Build.MODEL. If the title is missing, indexOf
		// returns -1 and getItem fails.
		assertEquals(Build.MODEL, list.getAdapter().getItem(titles.indexOf(app.getString(R.string.device_info_model))));
		int summary = titles.indexOf(app.getString(R.string.device_info_conn_summary));
		// The position is passed as both the position and the id of the clicked row.
		list.performItemClick(null, summary, summary);

		assertEquals(ConnectionSummaryActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeDeviceInfoHasNoDeveloperEntries() throws Exception {
		ConfigurationSettingsActivity hub = SettingsScreens.open(ConfigurationSettingsActivity.class);
		// The menu item carries only a title, matched to the device info string, with feature id
		// 0.
		hub.onMenuItemSelected(0, new RoboMenuItem().setTitle(app.getString(R.string.device_info)));
		// AppHost.open builds the activity from the intent the hub started.
		Activity screen = AppHost.open(shadowOf(hub).getNextStartedActivity());
		assertEquals(DeviceInfoActivity.class, screen.getClass());

		List<String> titles = titles((ListView) screen.findViewById(R.id.lst_Items));
		assertTrue(titles.contains(app.getString(R.string.device_info_model)));
		// The store view has the model row but no connection summary row.
		assertFalse(titles.contains(app.getString(R.string.device_info_conn_summary)));
	}
}
