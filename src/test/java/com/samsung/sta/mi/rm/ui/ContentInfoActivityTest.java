/*
 * Saves one content item with its file in RCFileStore under Constants.OUTPUT_DIR, then opens the
 * content info screen for that item's id. Each row of the list is read into a map from its name to
 * its value. The test checks that the name and the version shown are the ones saved.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.rcc.rcds.RCFileStore;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.Constants;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentInfoActivityTest {

	@Test
	public void rowsShowTheInstalledItemsNameAndVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// Services are registered as well as a fresh device, for the screen built below.
		AppHost.registerServices(app);
		// a downloaded content item in the content store
		RetailContentInfo info = new RetailContentInfo();
		info.contentId = "intro-1";
		info.contentName = "intro.txt";
		info.url = "http://127.0.0.1:9/intro.txt";
		info.version = "3";
		info.mimeType = "text/plain";
		// A small file in the cache dir stands in for the downloaded content that the store saves.
		File file = new File(app.getCacheDir(), "intro.txt");
		// try-with-resources closes the writer, so the text is flushed to disk before the store
		// reads the file.
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("welcome");
		}
		new RCFileStore(Constants.OUTPUT_DIR, null).saveContent(info, file);

		// EXTRA_ID carries the same id as info.contentId, which is how the screen finds the saved
		// item.
		Intent intent = new Intent(app, ContentInfoActivity.class).putExtra(ContentInfoActivity.EXTRA_ID, "intro-1");
		ContentInfoActivity activity = Robolectric.buildActivity(ContentInfoActivity.class, intent).setup().get();

		// name -> value of each row; the list gives a row's name view the row's position as its id
		ListView list = (ListView) activity.findViewById(R.id.list_imageitems);
		ListAdapter adapter = list.getAdapter();
		Map<String, String> rows = new HashMap<String, String>();
		// Every row is visited, so the checks below do not depend on the order of the rows.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The name view is found by the loop index, because its id is the row's position. The
			// value view is found by its resource id.
			rows.put(((TextView) row.findViewById(i)).getText().toString(),
					((TextView) row.findViewById(R.id.item_value)).getText().toString());
		}
		// The CONTENT NAME row shows contentName.
		assertEquals("intro.txt", rows.get("CONTENT NAME"));
		// The VERSION row shows version "3".
		assertEquals("3", rows.get("VERSION"));
	}
}
