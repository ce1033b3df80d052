/*
 * Chooses the one installed store app on the demo app screen, using the list helpers from
 * PreventForcestopActivityTest. The choice becomes the configured retail demo package and the
 * screen closes. A second screen built afterwards lists the app only once.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigureDemoappActivityTest {

	@Test
	public void choosingAnAppMakesItTheDemoAppListedOnce() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// ConfigSettings keeps the store of the device it was first made on
		ReflectionHelpers.setStaticField(ConfigSettings.class, "gObj", null);
		// One app that is not a system app is installed, so it sits at row 0 of the list.
		PreventForcestopActivityTest.installStoreApp(app);
		ConfigureDemoappActivity activity = Robolectric.buildActivity(ConfigureDemoappActivity.class).setup().get();

		// Tapping row 0 chooses that app.
		PreventForcestopActivityTest.tapRow((ListView) activity.findViewById(R.id.list_checkeditems), 0);

		assertEquals(PreventForcestopActivityTest.STORE_APP, ConfigSettings.instance(app).getRetailDemoPackageName());
		// The choice also closes the screen.
		assertTrue(activity.isFinishing());

		// A new screen is built after the choice has been stored.
		activity = Robolectric.buildActivity(ConfigureDemoappActivity.class).setup().get();
		// A count of 1 shows the chosen app is not listed a second time alongside its place as the
		// current demo app.
		assertEquals(1, ((ListView) activity.findViewById(R.id.list_checkeditems)).getAdapter().getCount());
	}
}
