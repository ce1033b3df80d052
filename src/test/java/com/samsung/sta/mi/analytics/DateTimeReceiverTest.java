/*
 * Tests that a date/time broadcast receiver records time zone and clock changes in a shared logger
 * singleton. Each test clears the logger before it runs, so the one-event assertions count only
 * that test's entries. The default time zone is JVM-wide, so tearDown puts back the zone captured
 * when the test object was built. The clock test plants a past boot moment in the receiver's
 * static field and reads the size of the change back from the logged new and old values.
 */
package com.samsung.sta.mi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import com.samsung.sta.mi.model.DateTimeChangeEvents;
import com.samsung.sta.mi.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeReceiverTest {

	/**
	 * Captured when each test instance is built, before any test changes it, so tearDown can
	 * restore it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The same singleton the receiver writes to, so events the receiver logs can be read back
	 * here.
	 */
	private final DateTimeChangeLogger log = DateTimeChangeLogger.getInstance();

	@Before
	public void setUp() {
		log.clear();
	}

	@After
	public void tearDown() {
		// Without this, the Seoul zone set by the first test would stay the default for later
		// tests in the same JVM.
		TimeZone.setDefault(zone);
	}

	@Test
	public void timeZoneChangeIsLoggedWithItsType() {
		// Set before the broadcast so that the new value the receiver logs reflects this zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));

		new DateTimeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_TIMEZONE_CHANGED));

		DateTimeChangeEvents[] events = log.getChangeEvents();
		assertEquals(1, events.length);
		assertEquals("TIMEZONE_CHANGED", events[0].type);
		assertTrue(events[0].newValue.contains("Asia/Seoul"));
	}

	@Test
	public void clockSetForwardLogsTheEarlierTimeAsPrevious() {
		// the boot moment on the wall clock moved a minute: the clock was set a minute forward
		ReflectionHelpers.setStaticField(DateTimeReceiver.class, "systemTime",
				System.currentTimeMillis() - SystemClock.elapsedRealtime() - 60000L);

		// systemTime holds the wall-clock moment of boot, a minute early. For example, with a wall
		// clock of 1,000,000 ms and 100,000 ms since boot, the boot moment is 900,000 and the
		// planted value is 840,000, so the clock looks set 60,000 ms forward.
		new DateTimeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_TIME_CHANGED));

		DateTimeChangeEvents[] events = log.getChangeEvents();
		assertEquals(1, events.length);
		assertEquals("TIME_SET", events[0].type);
		// the wall clock runs on between the set-up and the receiver: a few milliseconds more
		long offset = DeviceUtils.getLocalTimeOffset(events[0].newValue, events[0].oldValue);
		// The lower bound is the planted minute; the 500 ms margin covers time that passes between
		// set-up and receiver. getLocalTimeOffset is given the new value first, so a forward
		// change gives a positive offset.
		assertTrue("offset " + offset, offset >= 60000L && offset < 60500L);
	}
}
