/*
 * Exercises the static location lookup under Robolectric. With airplane mode on it answers a zero
 * location at once. A simulated GPS fix must reach a caller blocked in the fetch. Across two
 * fetches, where GPS was off for the first and enabled from outside before the second, the policy
 * must be asked only once, to switch GPS on. A fix delivered while the caller is held just before
 * its wait must not be lost. Each test starts with the static sync lock cleared.
 */
package com.samsung.sta.mi.reporting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DmPolicyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FetchLocationTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static fields keep their values from one test to the next, so the shared lock is set
		// back to null before each test.
		ReflectionHelpers.setStaticField(FetchLocation.class, "syncLock", null);
	}

	@Test
	public void airplaneModeAnswersZeroAtOnce() {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

		Location location = FetchLocation.getLocation(app);

		assertEquals(0.0, location.getLatitude(), 0.0);
		assertEquals(0.0, location.getLongitude(), 0.0);
	}

	@Test
	public void gpsFixIsAnswered() throws Exception {
		// no Play services here: the legacy fetcher listens to GPS, and the fetch blocks its caller
		ExecutorService caller = Executors.newSingleThreadExecutor();
		Future<Location> result = caller.submit(() -> FetchLocation.getLocation(app));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.2636);
		fix.setLongitude(127.0286);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = app.getSystemService(LocationManager.class);
		// Feeds the same fix every 50 ms, up to 100 times (about 5 s), because the fetcher may not
		// be listening yet when the first fix is simulated; it stops as soon as the future is
		// done.
		for (int i = 0; i < 100 && !result.isDone(); i++) {
			shadowOf(manager).simulateLocation(fix);
			Thread.sleep(50);
		}

		// The one-second bound covers only handing back the result, since the loop above already
		// bounded the wait for the fix.
		Location location = result.get(1, TimeUnit.SECONDS);
		assertEquals(37.2636, location.getLatitude(), 1e-6);
		assertEquals(127.0286, location.getLongitude(), 1e-6);
		caller.shutdown();
	}

	@Test
	public void gpsTheStoreTurnedOnIsLeftOn() throws Exception {
		PolicyRecorder policy = PolicyRecorder.install();
		// No fix is ever simulated here, so a short location timeout lets each blocking fetch give
		// up quickly.
		RMSettings.getInstance(app).setSetting("location_timeout", 100);
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// switches GPS on for the fetch (nothing here to start)
		FetchLocation.getLocation(app);
		// the store turns GPS on
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		FetchLocation.getLocation(app);
		// Sets DmPolicyUtils' static dm field back to null so later tests do not start with the
		// value left by this one.
		ReflectionHelpers.setStaticField(DmPolicyUtils.class, "dm", null);

		// Only the first fetch's switch-on is expected; the second fetch, with GPS already
		// enabled, must neither switch it on again nor switch it off.
		assertEquals(Collections.singletonList("startGPS:true"), policy.calls);
	}

	@Test
	public void aFixDeliveredJustBeforeTheWaitIsNotMissed() throws Exception {
		// A long timeout means only a delivered fix, not the timeout, can end the caller within
		// the 5 second get below.
		RMSettings.getInstance(app).setSetting("location_timeout", 60000);
		FetchLocation helper = FetchLocation.getInstance(app);
		FutureTask<Location> result = new FutureTask<Location>(() -> FetchLocation.getLocation(app));
		Thread caller = new Thread(result);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.2636);
		// Holding the helper's monitor makes the caller block where it synchronizes on the helper,
		// so the fix can be handed over in the gap between its check for a fix and its wait.
		synchronized (helper) {
			caller.start();
			// the caller has found no fix yet and is about to wait for one
			for (int i = 0; i < 500 && (caller.getState() != Thread.State.BLOCKED
					|| !caller.getStackTrace()[0].getClassName().equals(FetchLocation.class.getName())); i++) {
				Thread.sleep(10);
			}
			// the fetcher delivers the fix just then, on its own thread
			LocationFetcher.LocationResult fetcher = ReflectionHelpers.getField(helper, "mLocationResult");
			// The result callback is read by reflection and called on this thread while the
			// monitor is still held.
			fetcher.gotLocation(fix);
		}

		// Once the monitor is released the caller must return this fix; had it missed it, it would
		// wait out the long timeout and the get would fail.
		assertEquals(37.2636, result.get(5, TimeUnit.SECONDS).getLatitude(), 1e-6);
	}
}
