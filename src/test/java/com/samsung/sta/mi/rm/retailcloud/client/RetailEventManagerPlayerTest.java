package com.samsung.sta.mi.rm.retailcloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.sea.events.player.EventPlayerService;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.events.EventPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RetailEventManagerPlayerTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Process-wide singletons keep the context of an earlier test. */
	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(EventPlayer.class, "gObj", null);
		ReflectionHelpers.setStaticField(RetailEventManager.class, "gObj", null);
	}

	/**
	 * Writes the playlist entry as installEventList does, started a minute ago and ending at end
	 * (real time: the event times are read with System.currentTimeMillis), and starts the manager.
	 */
	private static RetailEventManager managerWithEvent(Application app, String id, long end) throws Exception {
		File entry = new File(StaPath.EVENT_PLAYLIST_FOLDER, id);
		entry.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(entry)) {
			out.write("{\"id\":\"" + id + "\",\"name\":\"Launch\",\"startTime\":\"s\",\"endTime\":\"e\",\"contents\":[],"
					+ "\"startTimeInMillis\":" + (end - 62000) + ",\"endTimeInMillis\":" + end + "}");
		}
		RetailEventManager manager = RetailEventManager.getInstance(app);
		for (int i = 0; i < 50 && !manager.isEventActive(); i++) {
			Thread.sleep(20); // the playlist loads on its own thread
		}
		return manager;
	}

	@Test
	public void activeEventPlaysOnThePlayerAndItsEndStopsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		EventPlayerService player = EventPlayerService.register(app);
		long now = System.currentTimeMillis();

		RetailEventManager manager = managerWithEvent(app, "event-1", now + 2000);
		assertTrue(manager.isEventActive());
		manager.startEvent(); // as StaService does on the event broadcast
		idle();
		assertEquals("event-1", player.getPlaying());

		Thread.sleep(Math.max(0, now + 2100 - System.currentTimeMillis()));
		app.sendBroadcast(new Intent("com.samsung.sta.mi.ACTION_EVENT_ALARM")); // the end alarm
		idle();
		manager.startEvent();
		assertNull(player.getPlaying());
	}

	@Test
	public void experienceWithoutEventsEndsTheActiveOne() throws Exception {
		RetailEventManager manager = managerWithEvent(RuntimeEnvironment.getApplication(), "event-2",
				System.currentTimeMillis() + 60000);
		assertTrue(manager.isEventActive());

		manager.installEventList(null); // the refresh found no experience

		assertFalse(manager.isEventActive());
	}
}
