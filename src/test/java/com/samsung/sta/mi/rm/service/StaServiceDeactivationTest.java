/*
 * Tests leaving retail mode. In the first test, an activated device that has synced two served
 * files turns "Block factory data reset" on in ConfigurationSettingsActivity, turns it off again
 * and confirms with Yes. It then waits for a delete request for its own package. Afterwards the
 * status notification, both installed files and the recorder's entries are gone, the app opens on
 * ChannelActivity, the admin is inactive in both device managers, and factory reset and developer
 * mode are allowed. The second test marks the device deactivating before the service starts and
 * checks that both are allowed afterwards. waitFor polls for about 30 s, idling through AppHost.
 */
package com.samsung.sta.mi.rm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import com.samsung.sea.input.monitor.InputMonitorService;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.rm.ui.ChannelActivity;
import com.samsung.sta.mi.rm.ui.ConfigurationSettingsActivity;
import com.samsung.sta.mi.rm.utils.PasswordUtils;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import contentserver.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Leaving retail mode from the hub: "Block factory data reset" off and Yes, on an activated, synced device. */
@RunWith(RobolectricTestRunner.class)
public class StaServiceDeactivationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void factoryResetAllowedDeactivatesTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Called first, before any settings or services of this test are created.
		AppHost.newDevice(app);
		// host difference, as in CloudHandlerTest: external storage where StaPath found it
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(StaPath.EXTERNAL_STORAGE));
		File served = tmp.newFolder("served");
		new File(served, "demo/media").mkdirs();
		Files.write(new File(served, "demo/media/a.txt").toPath(), "a".getBytes());
		Files.write(new File(served, "demo/media/b.txt").toPath(), "b".getBytes());
		ContentServer server = new ContentServer(served, 0, "1");
		InputMonitorService monitor = new InputMonitorService();
		// The monitor's isObserving is what the wait below uses to tell that activation has
		// finished.
		AppHost.registerStandIns(app, monitor);
		RMSettings.getInstance(app).setSetting("content_server_ip_port", server.url());
		RMSettings.getInstance(app).setSetting("enable_content_sync", true);
		// A result of 0 means the channel password was accepted and stored before StaService is
		// created, so its creation starts activation.
		assertEquals(0, PasswordUtils.validatePassword(app, "US", "RETAIL", "retail1234"));
		StaService service = Robolectric.buildService(StaService.class).create().get();
		AppHost.registerStaService(app, service);
		RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(app);
		// Exactly two entries, one for each served file; installation and activation finish on
		// other threads, hence the wait.
		waitFor(() -> monitor.isObserving() && recorder.getInstalledContents() != null && recorder.getInstalledContents().size() == 2);
		File a = new File(recorder.getInstalledContentInfo("demo_media_a.txt").destinationPath);
		File b = new File(recorder.getInstalledContentInfo("demo_media_b.txt").destinationPath);
		assertTrue(a.exists() && b.exists());

		ConfigurationSettingsActivity hub = Robolectric.buildActivity(ConfigurationSettingsActivity.class).setup().get();
		Preference block = hub.findPreference("disable_factory_data_reset");
		// Calls the preference's listener directly, as a switch change would; turning it on first
		// makes the device admin active.
		block.getOnPreferenceChangeListener().onPreferenceChange(block, Boolean.TRUE);
		AppHost.idle();
		assertTrue(EdmPolicyUtils.isAdminActive(app));
		// Turning it back off shows a confirmation dialog, and its positive button is the Yes that
		// starts the deactivation.
		block.getOnPreferenceChangeListener().onPreferenceChange(block, Boolean.FALSE);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// the last step hands the package over for removal
		Intent[] removal = { null };
		waitFor(() -> {
			// Drains every activity started since the last poll and keeps the latest ACTION_DELETE
			// one, so earlier activities cannot hide it.
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
				removal[0] = Intent.ACTION_DELETE.equals(started.getAction()) ? started : removal[0];
			}
			return removal[0] != null;
		});
		server.stop();
		// The delete request names this package as "package:" followed by its name.
		assertEquals("package:" + app.getPackageName(), removal[0].getDataString());
		// The status notification with id 1 must have been cancelled.
		assertNull(shadowOf(notifications).getNotification(1));
		assertFalse(a.exists() || b.exists());
		assertTrue(AppHost.launch(app) instanceof ChannelActivity);
		assertTrue(recorder.getInstalledContents() == null || recorder.getInstalledContents().isEmpty());
		ComponentName admin = new ComponentName(app, EnterpriseDeviceAdminReceiver.class);
		assertFalse(app.getSystemService(EnterpriseDeviceManager.class).isAdminActive(admin));
		assertFalse(app.getSystemService(DevicePolicyManager.class).isAdminActive(admin));
		assertTrue(EdmPolicyUtils.isFactoryResetAllowed(app));
		assertTrue(EdmPolicyUtils.isDeveloperModeAllowed(app));
	}

	@Test
	public void serviceStartOnADeactivatingDeviceLeavesFactoryResetAllowed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerStandIns(app, new InputMonitorService());
		assertEquals(0, PasswordUtils.validatePassword(app, "US", "RETAIL", "retail1234"));
		// The password has already activated the device, so this leaves it marked deactivating
		// before the service starts.
		RMSettings.deactivate(app);

		Robolectric.buildService(StaService.class).create();
		AppHost.idle();

		assertTrue(EdmPolicyUtils.isFactoryResetAllowed(app));
		assertTrue(EdmPolicyUtils.isDeveloperModeAllowed(app));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 600 rounds of idle plus a 50 ms sleep, about 30 s; the assertion after the loop
		// evaluates the condition once more.
		for (int i = 0; i < 600 && !condition.call(); i++) {
			AppHost.idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}
}
