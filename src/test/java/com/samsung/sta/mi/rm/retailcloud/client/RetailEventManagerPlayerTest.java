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

	@Test
	public void activeEventPlaysOnThePlayerAndItsEndStopsIt() throws Exception {
		// process-wide singletons keep the context of an earlier test
		ReflectionHelpers.setStaticField(EventPlayer.class, "gObj", null);
		ReflectionHelpers.setStaticField(RetailEventManager.class, "gObj", null);
		Application app = RuntimeEnvironment.getApplication();
		EventPlayerService player = EventPlayerService.register(app);
		// the playlist entry as installEventList writes it: running now, ending in 2 s (real time:
		// the event times are read with System.currentTimeMillis)
		long now = System.currentTimeMillis();
		File entry = new File(StaPath.EVENT_PLAYLIST_FOLDER, "event-1");
		entry.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(entry)) {
			out.write("{\"id\":\"event-1\",\"name\":\"Launch\",\"startTime\":\"s\",\"endTime\":\"e\",\"contents\":[],"
					+ "\"startTimeInMillis\":" + (now - 60000) + ",\"endTimeInMillis\":" + (now + 2000) + "}");
		}

		RetailEventManager manager = RetailEventManager.getInstance(app);
		for (int i = 0; i < 50 && !manager.isEventActive(); i++) {
			Thread.sleep(20); // the playlist loads on its own thread
		}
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
		ReflectionHelpers.setStaticField(EventPlayer.class, "gObj", null);
		ReflectionHelpers.setStaticField(RetailEventManager.class, "gObj", null);
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		File entry = new File(StaPath.EVENT_PLAYLIST_FOLDER, "event-2");
		entry.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(entry)) {
			out.write("{\"id\":\"event-2\",\"name\":\"Sale\",\"startTime\":\"s\",\"endTime\":\"e\",\"contents\":[],"
					+ "\"startTimeInMillis\":" + (now - 60000) + ",\"endTimeInMillis\":" + (now + 60000) + "}");
		}
		RetailEventManager manager = RetailEventManager.getInstance(app);
		for (int i = 0; i < 50 && !manager.isEventActive(); i++) {
			Thread.sleep(20);
		}
		assertTrue(manager.isEventActive());

		manager.installEventList(null); // the refresh found no experience

		assertFalse(manager.isEventActive());
	}
}
