package com.samsung.sta.retailagent.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.sea.events.player.EventPlayerService;
import com.samsung.sea.input.monitor.InputMonitorService;
import com.samsung.sea.screenburn.repair.ScreenRepairService;
import com.samsung.sta.mi.analytics.VRWatcher;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.dpm.AndroidDeviceManager;
import com.samsung.sta.mi.helper.AlarmHelper;
import com.samsung.sta.mi.input.InputServiceClient;
import com.samsung.sta.mi.mdm.SEADeviceManager;
import com.samsung.sta.mi.retailagent.experience.DataShare;
import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.rm.manager.SettingRestoreManager;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.retailcloud.client.RetailEventManager;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.rm.service.notify.NotifyService;
import com.samsung.sta.mi.rtp.RTPServiceClient;
import com.samsung.sta.mi.screenburn.ScreenRepair;
import com.samsung.sta.mi.service.kinesis.KinesisService;
import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DmPolicyUtils;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.ServiceHost;

/**
 * The host's part of a start on Robolectric (for AppStart and the start tests): the device services
 * are installed by the host plugin before the Application is created; this registers the other
 * apps' stand-in services and the app's own StaService for bindService, opens the launcher
 * activity as the home screen does and follows the screens it hands on to.
 */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * A new device for a test: the process-wide singletons an earlier test left behind (they hold
	 * its context and its store) are dropped, and the Application's start, which Robolectric ran
	 * before the test could drop them, runs again on the fresh store.
	 */
	public static void newDevice(Application app) {
		// Each listed class keeps its singleton in a static gObj; a class added here without one
		// makes setStaticField fail.
		for (Class<?> c : new Class<?>[] {CloudHandler.class, AlarmHelper.class, InputServiceClient.class,
				ScreenRepair.class, RTPServiceClient.class, DataShare.class, VRWatcher.class, RetailEventManager.class,
				RMSettings.class, ConfigSettings.class, SEADeviceManager.class, AndroidDeviceManager.class,
				SettingRestoreManager.class}) {
			ReflectionHelpers.setStaticField(c, "gObj", null);
		}
		// the device-policy backend of the new device's services, and the local broadcasts' receivers
		ReflectionHelpers.setStaticField(DmPolicyUtils.class, "dm", null);
		// LocalBroadcastManager's instance keeps the receivers the earlier test's components
		// registered.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(StaServiceClient.class, "gStaServiceClient", null);
		// The database is reset before onCreate so the new start writes to a fresh store.
		RMDatabaseHelper.reset(app);
		// onCreate is run by hand because Robolectric's own run came before the singletons were
		// dropped.
		app.onCreate();
	}

	/** Registers the stand-in services of other apps and StaService's binder; returns the StaService. */
	public static StaService registerServices(Application app) {
		registerStandIns(app, new InputMonitorService());
		// create runs onCreate but not onBind; the binder is taken in registerStaService.
		StaService service = Robolectric.buildService(StaService.class).create().get();
		registerStaService(app, service);
		// Idling lets the binds queued by the registrations connect before the caller goes on.
		idle();
		return service;
	}

	/**
	 * Registers the other apps' stand-ins, each for its own component only (Robolectric's
	 * setComponentNameAndServiceForBindService would hand a binder to every bind), with monitor as
	 * the input monitor's.
	 */
	public static void registerStandIns(Application app, InputMonitorService monitor) {
		// Robolectric reports a permission as denied until it is granted.
		shadowOf(app).grantPermissions(Manifest.permission.PERMISSION_REGISTER_RECEIVER);
		// content requests go to this machine only: the stand-in content server's address, if given
		RMSettings.getInstance(app).setSetting("content_server_ip_port",
				System.getProperty("content.server", "http://127.0.0.1:9"));
		ServiceHost.register(app, InputMonitorService.COMPONENT.getPackageName(),
				InputMonitorService.COMPONENT.getClassName(), monitor);
		EventPlayerService.register(app);
		ScreenRepairService.register(app);
		NotifyService.register(app);
		KinesisService.register(app);
	}

	/** Makes StaServiceClient's bindService connect to this service's binder. */
	public static void registerStaService(Application app, StaService service) {
		ServiceHost.register(app, app.getPackageName(), StaService.class.getName(),
				service.onBind(new Intent(app, StaService.class)));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity the intent names and those it starts in turn; returns the last one. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Activity activity = null;
		// Only explicit intents can be followed: an intent without a component throws here.
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup runs the activity up to resumed and visible, so its views count as shown for
			// visibleTexts.
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			// getNextStartedActivity takes the intent off the queue; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// null if the first intent was null, as when the package has no launcher entry.
		return activity;
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	public static Activity launch(Application app) throws ClassNotFoundException {
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The texts the screen shows: labels, buttons, field contents (or hints) and spinner choices. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false if the view or any ancestor is hidden, so hidden subtrees are skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews and are collected here by their text.
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint; with neither, nothing is added.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		} else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
			texts.add("[" + ((Spinner) view).getSelectedItem() + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Clicks the shown button with this text. */
	public static void click(Activity activity, int textId) {
		// textId is a string resource, so the match uses the activity's own strings.
		Button button = findButton(activity.getWindow().getDecorView(), activity.getString(textId));
		if (button == null) {
			// A missing or hidden button fails the test instead of passing silently.
			throw new AssertionError("no button " + activity.getString(textId));
		}
		button.performClick();
		idle();
	}

	private static Button findButton(View view, String text) {
		// The first shown match in depth-first order wins; contentEquals compares the text by
		// content.
		if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = findButton(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
