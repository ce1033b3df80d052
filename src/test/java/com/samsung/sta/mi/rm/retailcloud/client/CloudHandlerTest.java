/*
 * Tests CloudHandler activation and a full content sync against a local ContentServer. setUp
 * clears the cached singletons and builds a served tree: a launcher JSON, a media text, a zip, a
 * zip whose only entry climbs out with "../", and an event with a schedule and a promo file. It
 * then writes the channel, server URL and sync switch to RMSettings. handler() supplies the
 * handler with config settings and an observer that records each progress dialog as "requestID
 * message". One test checks the first recorded dialog after activate. The other waits for the
 * sync, events refresh and background refreshes to settle, checks stored and installed files and
 * the event playlist, then calls wipe and checks everything is removed.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailContentInstaller;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.storage.RMSettings;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Activation and a full content sync against the stand-in content server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHandlerTest {

	/**
	 * The activation key given to activate in both tests.
	 */
	private static final String KEY = "RetailDemoMainKey2024"; // /work/tools/MAIN_KEY.txt, payload.txt

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;
	private ContentServer server;
	/**
	 * Filled by the observer's showProgressDialog and printed in waitFor's timeout message to show
	 * how far activation got.
	 */
	private final List<String> progress = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// the content client keeps process-wide singletons; each test starts with new ones
		for (Class<?> c : new Class<?>[] { CloudHandler.class, ContentManager.class, RetailEventManager.class,
				RetailContentInstaller.class, RetailInstallerRecorder.class }) {
			// getDeclaredField throws if a class has no gObj field, which fails setUp before any
			// test runs.
			Field f = c.getDeclaredField("gObj");
			f.setAccessible(true);
			f.set(null, null);
		}
		context = RuntimeEnvironment.getApplication();
		// host difference: Robolectric gives each test new external storage, while the app's StaPath
		// keeps the one it found at its first start in this JVM; on a device the two are the same
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(StaPath.EXTERNAL_STORAGE));
		File served = tmp.newFolder("served");
		write(served, "demo/launcher.json", "{\"pages\":[]}");
		write(served, "demo/media/intro.txt", "welcome");
		zip(new File(served, "demo/pack.zip"), "inner/a.txt", "packed");
		// Its single entry is written verbatim as "../escape.txt", so extracting it would land
		// beside the zip's folder; the sync test checks this zip is refused.
		zip(new File(served, "demo/bad.zip"), "../escape.txt", "outside");
		// Two lines, a start and an end time; the end in 2099 keeps the event current, and the
		// playlist check looks for that end time.
		write(served, "demo/events/sale/schedule", "01/01/2020 00:00:00:000\n01/01/2099 00:00:00:000\n");
		write(served, "demo/events/sale/promo.txt", "sale");
		// Serves the tree just built; its url() goes into content_server_ip_port below.
		server = new ContentServer(served, 0, "1");

		RMSettings settings = RMSettings.getInstance(context);
		settings.setChannel("US", "RETAIL");
		settings.setSetting("content_server_ip_port", server.url());
		settings.setSetting("enable_content_sync", true);
	}

	@After
	public void tearDown() {
		// Runs after every test, failing ones included, so the server does not outlive its test.
		server.stop();
	}

	private CloudHandler handler() {
		CloudHandler handler = CloudHandler.getInstance(context);
		handler.setConfigSettings(ConfigSettings.instance(context));
		// Only showProgressDialog records anything; the other callbacks are ignored.
		handler.setObserver(new CloudHandlerObserver() {
			public void updateStatus(int status) {
			}

			public void updateExperience(ExperienceInfo experienceInfo) {
			}

			public void setAdapter(ContentInfo[] arrayList) {
			}

			// Synchronized on the observer because the list is a plain ArrayList; entries look
			// like "1005 " followed by the dialog text.
			public synchronized void showProgressDialog(int requestID, String dialogMsg, int current) {
				progress.add(requestID + " " + dialogMsg);
			}

			public void closeProgressDialog(int requestID) {
			}
		});
		return handler;
	}

	@Test
	public void activationSendsTheVersionRequestFirst() {
		handler().activate(KEY, false);

		// No wait comes before this check, so the version request's dialog must already be
		// recorded, and first, by the time activate returns.
		assertEquals("1005 " + context.getString(com.samsung.sta.mi.retailagent.rcs.library.R.string.get_version_info),
				progress.get(0));
	}

	@Test
	public void fullSyncInstallsContentAndEventsAndWipeRemovesThem() throws Exception {
		// One-element arrays, so the anonymous receivers can set flags that the lambda in waitFor
		// reads.
		final boolean[] completed = { false };
		final boolean[] eventsRefreshed = { false };
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				completed[0] = true;
			}
		}, new IntentFilter("com.samsung.retailcloud.content.sync.COMPLETED"));
		// The events refresh is sent through LocalBroadcastManager, so its receiver is registered
		// there and not on the context.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				eventsRefreshed[0] = true;
			}
		}, new IntentFilter("com.samsung.retailcloud.events.REFRESHED"));
		// after the sync the handler goes on refreshing the installed content in the background;
		// a wipe during a refresh would race it, so the test waits until no refresh runs
		final int[] refreshing = { 0 };
		IntentFilter refresh = new IntentFilter("com.samsung.retailcloud.content.refresh.STARTED");
		refresh.addAction("com.samsung.retailcloud.content.refresh.COMPLETED");
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				// Adds one per STARTED and takes one off per COMPLETED; e.g. STARTED, STARTED,
				// COMPLETED leaves 1, and only 0 means no refresh is running.
				refreshing[0] += intent.getAction().endsWith("STARTED") ? 1 : -1;
			}
		}, refresh);
		CloudHandler handler = handler();
		final RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(context);

		handler.activate(KEY, false);
		// Every flag must hold at once, with at least four installed entries, before the
		// assertions and the wipe run.
		waitFor(() -> completed[0] && eventsRefreshed[0] && refreshing[0] == 0
				&& recorder.getInstalledContents() != null && recorder.getInstalledContents().size() >= 4);

		// The experience id is the served top-level folder's name.
		assertEquals("demo", handler.experienceInfo().id);
		// stored under the content store, MD5 checked by the client
		File stored = ContentManager.getInstance().getContent("demo_media_intro.txt");
		assertTrue(stored.getAbsolutePath().startsWith(Constants.OUTPUT_DIR));
		assertEquals("welcome", new String(Files.readAllBytes(stored.toPath())));
		// installed to their destinations
		String media = recorder.getInstalledContentInfo("demo_media_intro.txt").destinationPath;
		assertEquals("welcome", new String(Files.readAllBytes(new File(media).toPath())));
		// The launcher JSON is installed under the app's files directory at
		// launcher/launcher.json, not under the media root.
		File launcher = new File(context.getFilesDir(), "launcher/launcher.json");
		assertEquals("{\"pages\":[]}", new String(Files.readAllBytes(launcher.toPath())));
		String pack = recorder.getInstalledContentInfo("demo_pack.zip").destinationPath;
		// The zip is extracted into a folder at its destination path, so its entry inner/a.txt is
		// read relative to it.
		assertEquals("packed", new String(Files.readAllBytes(new File(pack, "inner/a.txt").toPath())));
		// top-level content without a folder of its own goes under the media root
		assertTrue(media + ", " + pack, media.startsWith(StaPath.DEFAULT_DST_PATH) && pack.startsWith(StaPath.DEFAULT_DST_PATH));
		// a zip with an entry outside its folder is refused
		assertFalse(recorder.getInstalledContents().contains("demo_bad.zip"));
		// Extracting the refused zip's entry would have put escape.txt directly under the media
		// root.
		assertFalse(new File(StaPath.DEFAULT_DST_PATH, "escape.txt").exists());
		// the event's playlist
		String playlist = new String(Files.readAllBytes(new File(StaPath.EVENT_PLAYLIST_FOLDER, "sale").toPath()));
		assertTrue(playlist, playlist.contains("01/01/2099 00:00:00:000"));

		// Runs only after waitFor has seen no refresh in progress.
		handler.wipe();

		Set<String> left = recorder.getInstalledContents();
		// A recorder with no set and one with an empty set both count as wiped.
		assertTrue(String.valueOf(left), left == null || left.isEmpty());
		assertFalse(launcher.exists());
		assertFalse(new File(media).exists());
		assertFalse(stored.exists());
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			// Unlike the other files' waitFor, a timeout throws with the recorded progress list in
			// its message.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; progress: " + progress);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void write(File root, String path, String text) throws Exception {
		File file = new File(root, path);
		// Creates missing parent folders, so nested paths such as demo/events/sale/schedule can be
		// written directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	private static void zip(File file, String entry, String text) throws Exception {
		file.getParentFile().mkdirs();
		// Writes one entry with the given name and text; try-with-resources closes the stream,
		// finishing the archive.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(text.getBytes());
			zos.closeEntry();
		}
	}
}
