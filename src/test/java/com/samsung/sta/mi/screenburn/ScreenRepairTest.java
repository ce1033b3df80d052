/*
 * Checks the ScreenRepair client against a registered ScreenRepairService whose state and call
 * list the tests read. A start made before the service is connected must run once the connection
 * arrives. A lost connection or a service-started broadcast must start the repair again, but only
 * until stop is called.
 */
package com.samsung.sta.mi.screenburn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.sea.screenburn.repair.ScreenRepairService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenRepairTest {
	private Application app;
	private ScreenRepairService repair;

	@Before
	public void setUp() {
		// the client is a process-wide singleton: each test starts with a new one
		ReflectionHelpers.setStaticField(ScreenRepair.class, "gObj", null);
		app = RuntimeEnvironment.getApplication();
		// register returns the service object; isRepairing and calls show what the client asked it
		// to do.
		repair = ScreenRepairService.register(app);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void repairStartedBeforeConnectionRunsOnceConnectedAndStops() {
		ScreenRepair client = ScreenRepair.getInstance(app);
		// Before the main looper runs, the client is not yet connected, so start returns false.
		// The request still takes effect once the connection is delivered.
		assertFalse(client.start());
		idle();
		assertTrue(repair.isRepairing());

		client.stop();
		assertFalse(repair.isRepairing());
	}

	@Test
	public void lostOrRestartedRepairResumesUntilStopped() {
		ScreenRepair client = ScreenRepair.getInstance(app);
		// Idling first connects the client, so the start on the next line reaches the service
		// directly.
		idle();
		client.start();
		client.onServiceDisconnected(null);
		// After the disconnect, isBinded binds again, and the reconnection starts the repair a
		// second time.
		client.isBinded();
		idle();
		app.sendBroadcast(new Intent(ScreenRepair.ACTION_SERVICE_STARTED));
		idle();
		// The count of three is the direct start, the restart on reconnection and the restart on
		// the service-started broadcast.
		assertEquals(Arrays.asList("start", "start", "start"), repair.calls);

		client.stop();
		app.sendBroadcast(new Intent(ScreenRepair.ACTION_SERVICE_STARTED));
		idle();
		// After stop, the broadcast adds nothing, so the list ends with the single "stop".
		assertEquals(Arrays.asList("start", "start", "start", "stop"), repair.calls);
	}
}
