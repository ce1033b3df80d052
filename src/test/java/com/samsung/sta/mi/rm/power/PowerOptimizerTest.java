/*
 * Two tests of power handling. The first adds an accelerometer to the sensor shadow and registers
 * a listener on a PowerOptimizer that queues each state change. It then sends battery broadcasts
 * in power-save mode to check that a new battery state is passed on only at its fourth broadcast,
 * and only once. The second checks that SettingRestoreManager's power-save handling leaves
 * location mode off on a device set up by AppHost.newDevice.
 */
package com.samsung.sta.mi.rm.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.sta.mi.rm.manager.SettingRestoreManager;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerOptimizerTest {
	/**
	 * The listener fills this queue, and the test polls it with timeouts because the callback may
	 * arrive on another thread.
	 */
	private final BlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();

	private void battery(Context ctx, int level) {
		// The scale is 100, so each level is a percentage: 90 to 94 here.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Idling delivers the broadcast to receivers on the main looper before the next step runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aHighBatteryStateIsToldOnceItRepeatsInPowerSaveMode() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		// The accelerometer is added before PowerOptimizer is built, so the optimizer finds one on
		// this device.
		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final PowerOptimizer optimizer = new PowerOptimizer(ctx);
		optimizer.registerListener("test", new PowerOptimizable() {
			public void onPowerLevelChange(int level, boolean isPowerConnected) {}
			public void onPowerSave(boolean flag) {}
			public void onPowerStateChange(int state) {
				states.add(state);
			}
			public void onUserActivity(boolean flag) {}
		});
		optimizer.setPowerSaveMode(true);
		// Turning power save on reports BATTERY_STATE2 before any battery broadcast is sent.
		assertEquals(Integer.valueOf(PowerOptimizer.BATTERY_STATE2), states.poll(5, TimeUnit.SECONDS));

		// the new state, then two repeats: not applied yet
		battery(ctx, 90);
		battery(ctx, 91);
		battery(ctx, 92);
		// 300 ms with no callback counts as no state change being reported.
		assertNull(states.poll(300, TimeUnit.MILLISECONDS));

		battery(ctx, 93);
		// Level 93 is the fourth broadcast in a row of this state, and it is the one that reports
		// BATTERY_STATE3.
		assertEquals(Integer.valueOf(PowerOptimizer.BATTERY_STATE3), states.poll(5, TimeUnit.SECONDS));
		// applied once: a later broadcast of the same state is not told again
		battery(ctx, 94);
		// Level 94 gives the same state again, so no further callback may come.
		assertNull(states.poll(300, TimeUnit.MILLISECONDS));
		optimizer.setPowerSaveMode(false);
	}

	@Test
	public void powerSaveDoesNotTurnLocationOn() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// Location is off before power save starts, so any write that turned it on would show in
		// the check below.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

		SettingRestoreManager.getInstance(app).onPowerSave(true);

		assertEquals(Settings.Secure.LOCATION_MODE_OFF,
				Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, 0));
	}
}
