/*
 * Verifies that VRWatcher takes its proximity state from the MIME type of the proximity broadcast,
 * with "1" meaning near and "0" meaning far, and tells its listeners each change in order.
 */
package com.samsung.sta.mi.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VRWatcherTest {

	@Test
	public void proximityStateComesFromTheBroadcastType() {
		Application app = RuntimeEnvironment.getApplication();
		// Drops the cached singleton so getInstance registers a new watcher against this test's
		// application.
		ReflectionHelpers.setStaticField(VRWatcher.class, "gObj", null);
		VRWatcher watcher = VRWatcher.getInstance(app);
		List<Boolean> events = new ArrayList<>();
		watcher.setListener("test", events::add);

		app.sendBroadcast(new Intent(VRWatcher.ACTION_PROXIMITY_SENSOR).setType("1"));
		// Broadcasts are delivered on the main looper; idling it runs the watcher's receiver
		// before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(watcher.getProximityState());

		app.sendBroadcast(new Intent(VRWatcher.ACTION_PROXIMITY_SENSOR).setType("0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(watcher.getProximityState());
		// Both broadcasts must reach the listener in the order sent: first true, then false.
		assertTrue(events.size() == 2 && events.get(0) && !events.get(1));
	}
}
