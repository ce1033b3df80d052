/*
 * Tests StaService on a device reset by AppHost.newDevice before each test, with an
 * InputMonitorService registered. create() builds the service and idles the main looper;
 * activated() stores the sample channel password first and waits up to 20 s for the monitor to
 * start observing, which marks the end of activation. The tests cover sticky and foreground start,
 * the status notification title, channel passwords through a bound StaServiceClient, replay of
 * earlier statuses to a new callback, and the demo reset alarm. They also cover permissions
 * granted from an installed config, the compliance alarm, face detection results and analytics
 * messages for input and timeout.
 */
package com.samsung.sta.mi.rm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.samsung.dallascns.uaservicewrapper.ResponseHelper;
import com.samsung.sea.input.monitor.InputMonitorService;
import com.samsung.sta.mi.ProgressConstants;
import com.samsung.sta.mi.compliance.ComplianceIntentService;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.rm.experience.FaceDetectionListener;
import com.samsung.sta.mi.rm.manager.RestoreManager;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.rm.utils.PasswordUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.storage.content.ContentInfoStore;
import com.samsung.sta.mi.utils.DmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StaServiceTest {

	// The sample payload's region, channel and channel password (README).
	private static final String REGION = "US";
	/**
	 * The channel and password that validatePassword accepts with 0 in activated() and the binder
	 * tests.
	 */
	private static final String CHANNEL = "RETAIL";
	private static final String CHANNEL_PASSWORD = "retail1234";

	private Application app;
	private InputMonitorService monitor;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// a new device: singletons and store of an earlier test dropped, the Application's start run again
		AppHost.newDevice(app);
		// the other apps' stand-ins, each for its own component; content requests stay on this machine
		monitor = new InputMonitorService();
		AppHost.registerStandIns(app, monitor);
	}

	private StaService create() {
		StaService service = Robolectric.buildService(StaService.class).create().get();
		// Runs what onCreate posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** A service started with the sample channel cookie stored, once its activation has run. */
	private StaService activated() throws Exception {
		// The password is stored before the service is created, so creation finds the channel
		// cookie and starts activation.
		assertEquals(0, PasswordUtils.validatePassword(app, REGION, CHANNEL, CHANNEL_PASSWORD));
		StaService service = create();
		// activation ends by observing the user's input
		for (int i = 0; i < 200 && !monitor.isObserving(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("activation did not finish", monitor.isObserving());
		return service;
	}

	@Test
	public void startWithoutActivationKeyStaysInBackground() {
		StaService service = create();

		// A null intent with flags 0 and start id 1; without activation the service asks not to be
		// restarted and shows no foreground notification.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
		assertNull(shadowOf(service).getLastForegroundNotification());
	}

	@Test
	public void startWithStoredChannelCookieActivates() throws Exception {
		StaService service = activated();

		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1));
		// Reads the private mIsActivated field through reflection.
		assertTrue((Boolean) ReflectionHelpers.getField(CloudHandler.getInstance(app), "mIsActivated"));
		// the activation ends by setting its alarms: the demo reset's among them
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		boolean demoReset = false;
		// Polls up to 100 times every 100 ms, scanning the saved intent of every scheduled alarm;
		// once found, |= keeps the flag true.
		for (int i = 0; i < 100 && !demoReset; i++) {
			Thread.sleep(100);
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				demoReset |= StaService.ACTION_DEMO_RESET_ALARM.equals(shadowOf(alarm.operation).getSavedIntent().getAction());
			}
		}
		assertTrue(demoReset);
	}

	@Test
	public void finishedDownloadShowsAHundredPercentInTheNotification() throws Exception {
		StaService service = activated();
		// A 100 for the content download step, which the notification title must show as a
		// percentage.
		service.updateStatus(ProgressConstants.ID_GET_CONTENT, "Downloading", 100);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = null;
		// the notification is rebuilt on a 1 s timer
		for (int i = 0; i < 50 && !"Downloading 100%".equals(title); i++) {
			Thread.sleep(100);
			title = String.valueOf(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE));
		}
		assertEquals("Downloading 100%", title);
	}

	private StaServiceClient boundClient(StaService service) {
		// Registered before the client is created, so the client finds this service; idling lets
		// the binding complete.
		AppHost.registerStaService(app, service);
		StaServiceClient client = StaServiceClient.getInstance(app);
		shadowOf(Looper.getMainLooper()).idle();
		return client;
	}

	@Test
	public void channelPasswordThroughBinderActivates() {
		StaServiceClient client = boundClient(create());
		// Nothing is stored yet, so a password is still required.
		assertTrue(client.requirePassword());

		assertEquals(0, client.validatePassword(REGION, CHANNEL, CHANNEL_PASSWORD));

		assertFalse(client.requirePassword());
		assertEquals(CHANNEL, RMSettings.getChannelCode(app));
	}

	@Test
	public void wrongChannelPasswordStoresNothing() {
		StaServiceClient client = boundClient(create());

		// A rejected password returns the check_channel_password string resource id as its error
		// code.
		assertEquals(R.string.check_channel_password, client.validatePassword(REGION, CHANNEL, "wrong"));

		assertTrue(client.requirePassword());
		// A rejected password leaves no channel cookie in the settings.
		assertFalse(RMSettings.getInstance(app).hasSetting("channel_pwd_cookie"));
	}

	@Test
	public void unboundClientRefusesEveryPassword() {
		// No service is registered, so this client is not bound to one.
		StaServiceClient client = StaServiceClient.getInstance(app);

		assertTrue(client.validatePassword(REGION, CHANNEL, CHANNEL_PASSWORD) != 0);
		assertTrue(client.validateDevPassword("any") != 0);
		assertTrue(client.validateQAPassword("any") != 0);
		assertTrue(client.requirePassword());
		assertFalse(RMSettings.getInstance(app).hasSetting("channel_pwd_cookie"));
	}

	@Test
	public void newCallbackFirstReceivesEveryStatus() throws Exception {
		StaService service = create();
		// Two statuses are sent before any callback exists; -1 is a progress value too.
		service.updateStatus(5, "five", 50);
		service.updateStatus(6, "six", -1);
		final List<String> heard = new ArrayList<String>();

		// onBind returns the service's own Stub, so asInterface returns it directly and the replay
		// happens before setCallback returns.
		IStaService.Stub.asInterface(service.onBind(null)).setCallback(new IStatusCallback.Stub() {
			@Override
			public void updateStatus(int dialogId, String msg, int progress) {
				heard.add(dialogId + ":" + msg + ":" + progress);
			}

			@Override
			public void removeStatus(int dialogId) {
			}
		});

		// Sorting removes the replay order from the check: "5:five:50" sorts before "6:six:-1".
		Collections.sort(heard);
		assertEquals(2, heard.size());
		assertEquals("5:five:50", heard.get(0));
		assertEquals("6:six:-1", heard.get(1));
	}

	@Test
	public void demoResetAlarmRunsEveryRestoreManagerOnce() throws Exception {
		StaService service = activated();
		final List<AtomicInteger> counts = new ArrayList<AtomicInteger>();
		List<RestoreManager> managers = new ArrayList<RestoreManager>();
		// Five managers, each counting its onRestore calls in its own counter.
		for (int i = 0; i < 5; i++) {
			final AtomicInteger count = new AtomicInteger();
			counts.add(count);
			managers.add(new RestoreManager() {
				public void initManager() {}
				public void deinitManager() {}
				public void onBackup() {}
				public void onRestore() { count.incrementAndGet(); }
			});
		}
		// Replaces the service's mRestoreMgr list with these five through reflection.
		ReflectionHelpers.setField(service, "mRestoreMgr", managers);

		app.sendBroadcast(new Intent(StaService.ACTION_DEMO_RESET_ALARM));
		shadowOf(Looper.getMainLooper()).idle();

		// the reset runs on its own thread
		for (int i = 0; i < 100 && counts.get(4).get() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		for (AtomicInteger count : counts) {
			assertEquals(1, count.get());
		}
	}

	@Test
	public void installedConfigGrantsItsOwnPermissionList() throws Exception {
		create();
		// Recorded policy calls land in policy.calls, which the assertion below searches.
		PolicyRecorder policy = PolicyRecorder.install();
		File config = new File(app.getFilesDir(), "sta/RetailModeConfig.xml");
		config.getParentFile().mkdirs();
		// One grant-permissions entry naming com.example.granted.
		FileUtils.writeFile(config.getPath(), "<retailMode><grant-permissions><string>com.example.granted</string>"
				+ "</grant-permissions></retailMode>");
		ContentInfo content = new ContentInfo("config");
		content.contentName = "RetailModeConfig.xml";
		content.destinationPath = config.getPath();

		// Storing the content info under "config" must lead to the grant; the check follows right
		// after with no wait.
		ContentInfoStore.getInstance(app).setSetting("config", content);
		ReflectionHelpers.setStaticField(DmPolicyUtils.class, "dm", null);

		// Calls are recorded as the method name, a colon and the package.
		assertTrue(policy.calls.contains("grantOrRevokePermission:com.example.granted"));
	}

	@Test
	public void complianceAlarmStartsComplianceReport() {
		create();
		// the device's running-task list and a screen that is off
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The running-task list shows another app on top, and the screen is off.
		task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);

		app.sendBroadcast(new Intent("com.samsung.sta.mi.service.StaService.ACTION_STA_COMPLIANCE"));
		shadowOf(Looper.getMainLooper()).idle();

		Intent report = null;
		// Drains all started services and keeps the last ComplianceIntentService start.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (started.getComponent() != null && ComplianceIntentService.class.getName().equals(started.getComponent().getClassName())) {
				report = started;
			}
		}
		assertNotNull(report);
		assertEquals("compliance", report.getStringExtra("extra_report_type"));
	}

	@Test
	public void faceResultReachesDemoAppOnce() {
		create();
		// The face broadcast is sent to this package, and the count below matches on it.
		ConfigSettings.instance(app).setRetailDemoPackageName("com.example.demo");
		ResponseHelper.UAResponse face = new ResponseHelper.UAResponse();
		face.success = true;

		FaceDetectionListener.getInstance(app).onResult(face);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most 20 main-thread tasks one at a time; work that keeps reposting itself stops
		// the loop with the looper busy, failing the assertion after it.
		for (int i = 0; i < 20 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}

		assertTrue(looper.isIdle());
		int sent = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Counts only broadcasts with this action aimed at the demo package; exactly one must
			// be sent.
			if ("com.samsung.sta.mi.rm.FACE_DETECTED".equals(intent.getAction()) && "com.example.demo".equals(intent.getPackage())) {
				sent++;
			}
		}
		assertEquals(1, sent);
	}

	@Test
	public void inputStartsSessionAndTimeoutEndsIt() throws Exception {
		StaService service = activated();
		// the analytics thread's messages are recorded instead of handled
		HandlerThread thread = new HandlerThread("analytics");
		thread.start();
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
		// Replaces mHandler through reflection, so each message is recorded as "what:reason" on
		// the analytics thread.
		ReflectionHelpers.setField(service, "mHandler", new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what + ":" + msg.getData().getString("reason"));
			}
		});

		monitor.userInput();
		// The input must produce message 1 with reason input_event within 5 s.
		assertEquals("1:input_event", messages.poll(5, TimeUnit.SECONDS));

		int timeout = ConfigSettings.instance(app).inputTimeout();
		// Moves the main looper's clock one second past the input timeout, e.g. 61 s for a 60 s
		// timeout, without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(timeout + 1));
		// the session ends 30 s after the timeout
		assertEquals("2:input_timeout", messages.poll(40, TimeUnit.SECONDS));
		// Stops the analytics thread once both messages have been seen.
		thread.quit();
	}
}
