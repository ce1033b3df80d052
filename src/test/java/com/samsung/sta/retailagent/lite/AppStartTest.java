package com.samsung.sta.retailagent.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.samsung.sta.mi.rm.ui.ChannelActivity;
import com.samsung.sta.mi.storage.RMSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void newDeviceStartsOnTheActivationScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApp);
		// newDevice drops the singletons earlier tests left and runs onCreate again, so the
		// settings checked below come from this start alone.
		AppHost.newDevice(app);
		AppHost.registerServices(app);

		RMSettings settings = RMSettings.getInstance(app);
		assertEquals(BuildConfig.VERSION_NAME, settings.getSetting("appVer"));
		assertTrue(settings.getSettingAsBoolean("auto_adjust_color"));
		// the launcher was set up on start
		assertNotNull(settings.getSetting("default_launcher_component"));

		Activity screen = AppHost.launch(app);
		assertTrue(screen instanceof ChannelActivity);
		assertTrue(AppHost.visibleTexts(screen).contains("[United States]"));
	}
}
