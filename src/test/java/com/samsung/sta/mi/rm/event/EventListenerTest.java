package com.samsung.sta.mi.rm.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListenerTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		shadowOf(app).clearStartedServices();
	}

	/** The first service start request (the client's own request follows it). */
	private Intent firstStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StaService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootStartsServiceAndCountsReboot() {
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
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppSettings.getInstance().dexMode());
		assertEquals(1, heard.size());
		AppSettings.getInstance().setDexMode(false);
	}

	@Test
	public void gearAttachAnnouncesGearPackage() {
		// no Gear package in the config: the demo package stands for it
		RMSettings.getInstance(app).setSetting("demo_loop_package_name", "com.example.gear");

		new GearListener().onReceive(app, new Intent(GearListener.ACTION_DEVICE_ATTACHED));
		// sent by the Application's handler after its 5 s delay
		shadowOf(Looper.getMainLooper()).idle();

		boolean sent = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			sent |= Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					&& "package:com.example.gear".equals(intent.getDataString());
		}
		assertTrue(sent);
	}
}
