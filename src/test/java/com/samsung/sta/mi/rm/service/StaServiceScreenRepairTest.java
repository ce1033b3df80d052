/*
 * Checks that the screen repair alarm starts ScreenRepairService while the current time lies
 * inside the repair window and stops it once the window has passed. Night mode runs from two hours
 * ago to two hours ahead. The same alarm broadcast is sent twice, once with a repair window around
 * now and once with a window that ended an hour ago. Times come from hoursFromNow, which formats
 * the current time plus an offset with DeviceUtils.formatTime.
 */
package com.samsung.sta.mi.rm.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.sea.screenburn.repair.ScreenRepairService;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaServiceScreenRepairTest {
	/**
	 * 3 600 000 ms; the L suffix makes the product a long.
	 */
	private static final long HOUR = 3600 * 1000L;

	private static String hoursFromNow(int hours) {
		// int times long gives a long, so e.g. -2 becomes the current time minus 7 200 000 ms
		// without overflow.
		return DeviceUtils.formatTime(System.currentTimeMillis() + hours * HOUR);
	}

	@Test
	public void screenRepairAlarmStartsTheRepairAndItsEndStopsIt() {
		// process-wide singletons keep the context and the settings of an earlier test
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		ScreenRepairService repair = ScreenRepairService.register(app);
		// the alarm receiver only takes broadcasts from holders of the app's own permission
		shadowOf(app).grantPermissions("com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER");
		RMSettings settings = RMSettings.getInstance(app);
		settings.setSetting("content_server_ip_port", "http://127.0.0.1:9");
		settings.setSetting("night_mode_enabled", true);
		// Night mode runs from -2 h to +2 h and the repair window from -1 h to +1 h, so the
		// current time lies inside both.
		settings.setSetting("nm_start_time", hoursFromNow(-2));
		settings.setSetting("nm_end_time", hoursFromNow(2));
		settings.setSetting("sr_start_time", hoursFromNow(-1));
		settings.setSetting("sr_end_time", hoursFromNow(1));
		Robolectric.buildService(StaService.class).create();
		Intent alarm = new Intent("com.samsung.sta.mi.ACTION_SCREEN_REPAIR_ALARM");

		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(repair.isRepairing());

		// The repair window now runs from -3 h to -1 h, so it has ended while night mode still
		// runs.
		settings.setSetting("sr_start_time", hoursFromNow(-3));
		settings.setSetting("sr_end_time", hoursFromNow(-1));
		// The same alarm is resent, so the service must re-read the times rather than toggle on
		// every alarm.
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(repair.isRepairing());
	}
}
