/*
 * Records one connection failure through ConnectionReporter, then opens the connection details
 * screen. Three singletons are cleared first so they are rebuilt on this test's device. The
 * AsyncTask executor is made to run tasks inline, so the list the screen loads in the background
 * is filled before the checks read it.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.connection.ConnDetailsStore;
import com.samsung.sta.mi.storage.connection.ConnSummaryStore;
import com.samsung.sta.mi.storage.connection.ConnectionReporter;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsActivityTest {

	@Test
	public void reportedFailureShowsItsRow() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// the connection stores keep the store of the device they were first made on
		for (Class<?> c : new Class<?>[] {ConnSummaryStore.class, ConnDetailsStore.class, ConnectionReporter.class}) {
			ReflectionHelpers.setStaticField(c, "gObj", null);
		}
		// A single failure is reported with the message "Connection timed out", so the screen
		// should show exactly one row.
		ConnectionReporter.getInstance(app).reportFailure(1001, "Connection timed out", null, "download", "1", null);
		// the screen's background load runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The executor is swapped before the build, so the load the screen starts while being
		// built finishes before setup() returns.
		ConnectionDetailsActivity activity = Robolectric.buildActivity(ConnectionDetailsActivity.class).setup().get();
		AppHost.idle();

		ListView list = (ListView) activity.findViewById(R.id.lst_Items);
		// The one reported failure gives one row.
		assertEquals(1, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a new row view for position 0.
		View row = list.getAdapter().getView(0, null, list);
		// The check uses contains, so other text in the row, such as the code or the stage, does
		// not break it.
		assertTrue(((TextView) row.findViewById(R.id.item_txt)).getText().toString().contains("Connection timed out"));
	}
}
