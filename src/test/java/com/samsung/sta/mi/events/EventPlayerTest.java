/*
 * Tests how the EventPlayer client plays events through a fake EventPlayerService registered for
 * the app. Connections and broadcasts are only delivered when the main looper is idled, so each
 * test idles after every step that needs them. An event started before the connection is played
 * once the connection is made. After a disconnect, a reconnect or the service-started broadcast,
 * the current event is started again until stop is called.
 */
package com.samsung.sta.mi.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.sea.events.player.EventPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventPlayerTest {
	private Application app;
	private EventPlayerService player;

	@Before
	public void setUp() {
		// the client is a process-wide singleton: each test starts with a new one
		ReflectionHelpers.setStaticField(EventPlayer.class, "gObj", null);
		app = RuntimeEnvironment.getApplication();
		// Registers the fake service that the client binds to; it records the calls made to it and
		// the current event.
		player = EventPlayerService.register(app);
	}

	/**
	 * Runs queued main-looper work, such as service connection callbacks and broadcast delivery.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eventStartedBeforeConnectionPlaysOnceConnectedAndStops() {
		EventPlayer client = EventPlayer.getInstance(app);
		// Returns false because the service is not yet connected, but the event is kept for when
		// it is.
		assertFalse(client.start("event-1"));
		idle();
		assertEquals("event-1", player.getPlaying());

		client.stop();
		assertNull(player.getPlaying());
	}

	@Test
	public void lostOrRestartedPlayerResumesTheEventUntilStopped() {
		EventPlayer client = EventPlayer.getInstance(app);
		idle();
		client.start("event-2");
		client.onServiceDisconnected(null);
		client.isBinded();
		idle();
		app.sendBroadcast(new Intent(EventPlayer.ACTION_SERVICE_STARTED));
		idle();
		// Three starts: the first call, one after the client reconnects, and one on the
		// service-started broadcast.
		assertEquals(Arrays.asList("start event-2", "start event-2", "start event-2"), player.calls);

		client.stop();
		app.sendBroadcast(new Intent(EventPlayer.ACTION_SERVICE_STARTED));
		idle();
		// After stop, the service-started broadcast no longer restarts the event, so stop stays
		// the last call.
		assertEquals("stop", player.calls.get(player.calls.size() - 1));
		assertNull(player.getPlaying());
	}
}
