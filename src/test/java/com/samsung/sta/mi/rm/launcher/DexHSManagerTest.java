/*
 * Tests DexHSManager against a TableProvider registered under the desktop launcher settings
 * authority, with favorites and s_taskbar tables. A DexConfig parsed from JSON with two Favorites
 * and one TaskBar item is applied with setHomescreen. This gives one row per item in the matching
 * table, in JSON order. resetProvider then empties both tables. setUp clears the manager's and
 * both providers' cached instances and installs a PolicyRecorder.
 */
package com.samsung.sta.mi.rm.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.samsung.sta.mi.rm.launcher.model.DexConfig;
import com.samsung.sta.mi.rm.launcher.provider.DexFavProvider;
import com.samsung.sta.mi.rm.launcher.provider.DexTBProvider;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.rm.testing.TableProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DexHSManagerTest {
	private Context ctx;
	private TableProvider dex;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		PolicyRecorder.clearStatics(DexHSManager.class, "gObj");
		PolicyRecorder.clearStatics(DexFavProvider.class, "gObj");
		PolicyRecorder.clearStatics(DexTBProvider.class, "gObj");
		PolicyRecorder.install();
		dex = TableProvider.register(ctx, "com.sec.android.app.desktoplauncher.settings",
				"com.sec.android.app.desktoplauncher");
		dex.table("favorites", "title", "container", "screen", "cellX", "cellY", "itemType", "intent")
				.table("s_taskbar", "title", "container", "screen", "itemType", "intent");
	}

	@Test
	public void homescreenWritesOneRowPerItemAndResetClearsThem() {
		// Gson maps the Favorites and TaskBar arrays onto DexConfig. The test checks only titles
		// and row counts, not the _id or cellX values.
		final DexConfig config = new Gson().fromJson("{\"Favorites\":[{\"_id\":11,\"title\":\"Mail\",\"cellX\":2},"
				+ "{\"_id\":12,\"title\":\"Web\",\"cellX\":3}],\"TaskBar\":[{\"_id\":21,\"title\":\"Files\"}]}",
				DexConfig.class);

		DexHSManager.getInstance(ctx).setHomescreen(config);

		assertEquals(2, dex.rows("favorites").size());
		// Index 1 is the second favorite, Web, so rows keep the order of the JSON array.
		assertEquals("Web", dex.rows("favorites").get(1).getAsString("title"));
		assertEquals(1, dex.rows("s_taskbar").size());

		// The same cached instance from getInstance is used for the reset, so it clears the rows
		// it wrote.
		DexHSManager.getInstance(ctx).resetProvider();

		assertEquals(0, dex.rows("favorites").size());
		assertEquals(0, dex.rows("s_taskbar").size());
	}
}
