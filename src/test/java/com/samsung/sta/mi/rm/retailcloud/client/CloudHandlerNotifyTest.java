/*
 * Runs a push-triggered content sync end to end against a local ContentServer serving one file
 * under demo/media. It clears the cached singletons, points RMSettings at the server with the
 * US/RETAIL channel and sync enabled, and registers a NotifyService whose calls list records what
 * the client sends it. The test checks that creating CloudHandler records exactly one "register"
 * call with SENDER_ID. After activation it waits for a sync-completed broadcast and a scheduled
 * poll alarm. A "demo" notification must then move that alarm earlier, and firing the alarm must
 * produce another completed sync.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.notify.NotifyServiceClient;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailContentInstaller;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.rm.service.notify.NotifyService;
import com.samsung.sta.mi.storage.RMSettings;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CloudHandlerNotifyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pushRegistrationReachesTheNotifyServiceAndANotificationStartsASync() throws Exception {
		// process-wide singletons keep the context of an earlier test
		for (Class<?> c : new Class<?>[] { NotifyServiceClient.class, CloudHandler.class, ContentManager.class,
				RetailEventManager.class, RetailContentInstaller.class, RetailInstallerRecorder.class }) {
			// Done before anything below touches these classes, so each later getInstance call
			// cannot return an object built in an earlier test.
			ReflectionHelpers.setStaticField(c, "gObj", null);
		}
		Application app = RuntimeEnvironment.getApplication();
		File served = tmp.newFolder("served");
		new File(served, "demo/media").mkdirs();
		Files.write(new File(served, "demo/media/intro.txt").toPath(), "welcome".getBytes());
		// The served folder is the server's root; its url() is what the sync later fetches from,
		// once stored as content_server_ip_port below.
		ContentServer server = new ContentServer(served, 0, "1");
		try {
			RMSettings settings = RMSettings.getInstance(app);
			// Channel, server address and the sync switch are all written before CloudHandler
			// exists, so activation reads this test's values.
			settings.setChannel("US", "RETAIL");
			settings.setSetting("content_server_ip_port", server.url());
			settings.setSetting("enable_content_sync", true);
			final AtomicInteger syncs = new AtomicInteger();
			// Counts every COMPLETED broadcast; the counter is reset after the first sync so the
			// second wait only succeeds on a new sync.
			app.registerReceiver(new BroadcastReceiver() {
				public void onReceive(Context c, Intent intent) {
					syncs.incrementAndGet();
				}
			}, new IntentFilter("com.samsung.retailcloud.content.sync.COMPLETED"));
			NotifyService pushService = NotifyService.register(app);

			CloudHandler handler = CloudHandler.getInstance(app);
			// Runs work posted to the main thread, so the registration has reached pushService
			// before its calls list is checked.
			shadowOf(Looper.getMainLooper()).idle();

			String senderId = ReflectionHelpers.getStaticField(CloudHandler.class, "SENDER_ID");
			// Exactly one call must be recorded, e.g. "register " followed by SENDER_ID; a
			// repeated registration would also fail this.
			assertEquals(Collections.singletonList("register " + senderId), pushService.calls);

			handler.setConfigSettings(ConfigSettings.instance(app));
			handler.activate("RetailDemoMainKey2024", false); // /work/tools/MAIN_KEY.txt, payload.txt
			final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// synced and idle: the next poll is scheduled
			waitFor(() -> syncs.get() > 0 && alarms.peekNextScheduledAlarm() != null);
			syncs.set(0);
			// The regular poll's trigger time, kept as the baseline the notification must beat.
			long polling = alarms.peekNextScheduledAlarm().triggerAtTime;

			pushService.notify(Collections.singletonList("demo"));
			shadowOf(Looper.getMainLooper()).idle();
			// the notification brings the poll forward; its alarm starts a new sync with the server
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			// The notification must reschedule the next alarm to a time strictly before the
			// regular poll.
			assertTrue(alarm.triggerAtTime < polling);
			// Delivers the alarm's PendingIntent as if its time had come, which is what starts the
			// second sync.
			alarms.fireAlarm(alarm);
			waitFor(() -> syncs.get() > 0);
		} finally {
			server.stop();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 30 000 ms of wall-clock time from the first check.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			// Fails with this message once the deadline passes; until then the main looper is
			// idled every 20 ms, so main-thread work posted by the sync's background threads still
			// runs.
			assertTrue("no sync completed", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
