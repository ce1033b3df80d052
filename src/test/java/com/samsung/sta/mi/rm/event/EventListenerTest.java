/*
 * Drives the app's broadcast receivers with hand-made intents under Robolectric and checks what
 * each causes. These are a service start, a reboot count in preferences, a package-replaced extra,
 * a flag and a local broadcast on entering desktop mode, and a package-added broadcast sent 5 s
 * after a device attach. A final test checks that two Wi-Fi state changes with forced 5 GHz are
 * each handled to the end without an uncaught exception. Each test starts from a freshly set up
 * device whose earlier service starts are dropped.
 */
package com.samsung.sta.mi.rm.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListenerTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		// Starts made while setting up the device are dropped, so the first start read afterwards
		// is the one the test's broadcast caused.
		shadowOf(app).clearStartedServices();
	}

	/** The first service start request (the client's own request follows it). */
	private Intent firstStartedService() {
		// Takes the oldest recorded start and requires it to target StaService; any later starts
		// are left unread.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StaService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootStartsServiceAndCountsReboot() {
		// Read before the broadcast so the check holds whatever count earlier code left in
		// preferences.
		int before = FileUtils.getIntFromPrefs(app, "pref_reboots");

		new EventListener().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		firstStartedService();
		assertEquals(before + 1, FileUtils.getIntFromPrefs(app, "pref_reboots"));
	}

	@Test
	public void pulseAlarmStartsService() {
		new EventListener().onReceive(app, new Intent("com.samsung.sta.mi.ACTION_PULSE_CHECK_ALARM"));

		firstStartedService();
	}

	@Test
	public void ownReplacementTellsServiceSo() {
		// The data URI names this app's own package, which is what makes the replacement the
		// receiver's own.
		new EventListener().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
				Uri.fromParts("package", app.getPackageName(), null)));

		assertEquals("true", firstStartedService().getStringExtra("isPackageReplaced"));
	}

	@Test
	public void enteringDexModeSetsFlagAndTellsService() {
		final List<String> heard = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("com.samsung.sta.mi.ACTION_DEX_MODE_CHANGE"));

		new EventListener().onReceive(app, new Intent("android.app.action.ENTER_KNOX_DESKTOP_MODE"));
		// Local broadcasts are delivered through the main looper, so it is drained before checking
		// what was heard.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppSettings.getInstance().dexMode());
		assertEquals(1, heard.size());
		// The flag lives in a process-wide AppSettings singleton, so it is cleared to keep later
		// tests out of desktop mode.
		AppSettings.getInstance().setDexMode(false);
	}

	@Test
	public void gearAttachAnnouncesGearPackage() {
		// no Gear package in the config: the demo package stands for it
		RMSettings.getInstance(app).setSetting("demo_loop_package_name", "com.example.gear");

		new GearListener().onReceive(app, new Intent(GearListener.ACTION_DEVICE_ATTACHED));
		// sent by the Application's handler after its 5 s delay, without holding up the main thread
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is sent yet: idle() runs only tasks already due, and the announcement is posted
		// with a delay.
		assertFalse(gearPackageAnnounced());
		// Advancing the main looper clock by 5 s makes the delayed task due and runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertTrue(gearPackageAnnounced());
	}

	/**
	 * True if any broadcast recorded so far is ACTION_PACKAGE_ADDED with data
	 * "package:com.example.gear"; the |= latches once a match is seen.
	 */
	private boolean gearPackageAnnounced() {
		boolean sent = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			sent |= Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					&& "package:com.example.gear".equals(intent.getDataString());
		}
		return sent;
	}

	@Test
	public void wifiStateChangesWithForced5GHzAreEachHandled() throws Exception {
		ConfigSettings.instance(app).setForce5GhzWifi(true);
		// connected on 2.4 GHz; the scan for a 5 GHz access point of the network is refused
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("store");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setFrequency(2437);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(wifi).setStartScanSucceeds(false);
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		// Exceptions thrown on background threads would not fail the test by themselves, so they
		// are collected here and checked at the end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));

		new EventListener().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// A second change right after the first, so the two may be handled at the same time.
		new EventListener().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

		boolean handling = true;
		// Polls every 100 ms for up to 50 rounds (about 5 s), scanning every live thread's stack
		// for a class name that starts with EventHandler's, which also matches its nested and
		// anonymous classes; it stops on the first round with none.
		for (int i = 0; i < 50 && handling; i++) {
			Thread.sleep(100);
			handling = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					handling |= frame.getClassName().startsWith(EventHandler.class.getName());
				}
			}
		}
		// Handling of both changes must have ended within the polling window.
		assertFalse(handling);
		// Compared to an empty list so that a failure prints any exceptions that were caught.
		assertEquals(new ArrayList<Throwable>(), uncaught);
	}
}
