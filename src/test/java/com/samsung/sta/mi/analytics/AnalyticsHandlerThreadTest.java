/*
 * Runs AnalyticsHandlerThread on its own thread under Robolectric, with the reporting side
 * prepared by ReportsHost, and checks how messages 1, 2 and 3 shape the stored sessions. In these
 * tests 1 starts a session, 2 stops and stores it, and 3 drops it. Stored sessions are read back
 * through ReportingProvider. The sent report is read from the packets recorded by the
 * KinesisService that ReportsHost returns.
 */
package com.samsung.sta.mi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.sta.mi.reporting.ReportingProvider;
import com.samsung.sta.mi.reporting.ReportsHost;
import com.samsung.sta.mi.service.kinesis.KinesisService;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.ReportingUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHandlerThreadTest {

	private Application app;
	private KinesisService kinesis;
	private AnalyticsHandlerThread thread;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		kinesis = ReportsHost.setUp(app);
		thread = new AnalyticsHandlerThread("analytics", app);
		thread.start();
	}

	@After
	public void tearDown() {
		thread.quit();
	}

	/** Sends StaService's messages and waits until the thread has handled them. */
	private void send(int... whats) throws InterruptedException {
		Handler handler = thread.getHandler();
		for (int what : whats) {
			Message msg = handler.obtainMessage(what);
			Bundle data = new Bundle();
			// Each message carries the reason "reason" plus its what, so a start by 1 and a stop
			// by 2 give reason1 and reason2.
			data.putString("reason", "reason" + what);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		CountDownLatch done = new CountDownLatch(1);
		// The handler runs its queue in order, so the posted countdown runs only after every
		// message sent above has been handled. The test fails if that takes over 10 seconds.
		handler.post(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private int storedSessionId() {
		try (Cursor rows = app.getContentResolver().query(ReportingProvider.CONTENT_URI, null, null, null, null)) {
			// Exactly one stored row is required, and its column 0 is read as the session id.
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			return rows.getInt(0);
		}
	}

	@Test
	public void stoppedSessionIsStoredThenReportedAndRemoved() throws Exception {
		// Log collection has already started by the time the thread is set up.
		assertTrue(AnalyticsHandlerThread.isLogCollectionStarted());
		// the set-up's start of the reporting app's service is not the stop's request
		shadowOf(app).clearStartedServices();
		send(1, 2);

		int id = storedSessionId();
		Uri row = Uri.withAppendedPath(ReportingProvider.CONTENT_URI, "" + id);
		JSONObject session;
		try (InputStream in = app.getContentResolver().openInputStream(row)) {
			session = new JSONObject(FileUtils.convertStreamToString(in));
		}
		assertEquals(id, session.getInt("id"));
		assertEquals("reason1", session.getString("startReason"));
		assertEquals("reason2", session.getString("endReason"));
		assertTrue(session.getString("shopperId").startsWith("356938035643809_"));

		// the stop asks for the report of that session
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(AnalyticsIntentService.class.getName(), request.getComponent().getClassName());
		assertEquals(id, request.getIntExtra("extra_session_id", -1));
		// The request is handled directly on the test thread, which performs the upload.
		Robolectric.setupService(AnalyticsIntentService.class).onHandleIntent(request);

		// Exactly one packet is expected, and it decodes to the report JSON.
		assertEquals(1, kinesis.packets.size());
		JSONObject report = new JSONObject(ReportsHost.decode(kinesis.packets.get(0)));
		assertEquals("analytics", report.getString("reportType"));
		assertEquals(1, report.getJSONArray("sessions").length());
		assertEquals("reason2", report.getJSONArray("sessions").getJSONObject(0).getString("endReason"));
		// Once reported, the row is gone, the session's file named by its id is deleted, and the
		// report file analytics1.txt remains.
		assertEquals(0, ReportingUtils.getSessionRecords(app));
		assertFalse(new File(app.getFilesDir(), "" + id).exists());
		assertTrue(ReportsHost.reportFile(app, "analytics1.txt").exists());
	}

	@Test
	public void appInstalledDuringSessionIsRecorded() throws Exception {
		send(1);
		File apk = new File(app.getFilesDir(), "game.apk");
		// The APK holds 1234 bytes, so its file length gives the size recorded below.
		Files.write(apk.toPath(), new byte[1234]);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.versionName = "1.2";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.processName = game.packageName;
		game.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(game);
		// The scheme-specific part of package:com.example.game is the package name. Idling the
		// main looper delivers the broadcast to the registered receiver before the stop is sent.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		shadowOf(Looper.getMainLooper()).idle();
		send(2);

		Uri row = Uri.withAppendedPath(ReportingProvider.CONTENT_URI, "" + storedSessionId());
		try (InputStream in = app.getContentResolver().openInputStream(row)) {
			JSONObject download = new JSONObject(FileUtils.convertStreamToString(in))
					.getJSONObject("downloads").getJSONArray("applications").getJSONObject(0);
			assertEquals("com.example.game", download.getString("packageName"));
			assertEquals("1.2", download.getString("appVersion"));
			assertEquals(1234, download.getLong("size"));
		}
	}

	@Test
	public void cancelledSessionIsDropped() throws Exception {
		// A 3 between the start and the stop leaves no stored session.
		send(1, 3, 2);

		assertEquals(0, ReportingUtils.getSessionRecords(app));
	}

	@Test
	public void startDuringSessionContinuesIt() throws Exception {
		// The second 1 does not open another session: storedSessionId requires exactly one row
		// after the stop.
		send(1, 1, 2);

		storedSessionId();
	}
}
