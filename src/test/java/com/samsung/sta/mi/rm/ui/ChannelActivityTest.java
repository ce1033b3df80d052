/*
 * Drives the channel activation screen through its store ID and password fields and the confirm
 * button. setUp gives each test a new device with services registered and the screen launched, in
 * that order. A correct password stores region, channel, cookie, store ID, sub-channel and zone,
 * brings the service to the foreground and starts the home screen. A wrong password or a blank
 * required store ID leaves the channel and cookie unset.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Activation from the screen, with the README's sample: region US, channel RETAIL (store ID
 * required; first sub-channel MALL, zone EAST), channel password retail1234.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	private Application app;
	private StaService service;
	private ChannelActivity screen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		service = AppHost.registerServices(app);
		screen = (ChannelActivity) AppHost.launch(app);
	}

	/**
	 * Fills both fields, then clicks the button whose label is the confirm string.
	 */
	private void confirm(String storeId, String password) {
		((EditText) screen.findViewById(R.id.editStoreID)).setText(storeId);
		((EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
		AppHost.click(screen, R.string.confirm);
	}

	private String status() {
		return ((TextView) screen.findViewById(R.id.txtStatus)).getText().toString();
	}

	@Test
	public void channelPasswordActivatesAndTheLauncherThenOpensTheHomeScreen() throws Exception {
		confirm("S-100", "retail1234");

		RMSettings settings = RMSettings.getInstance(app);
		assertEquals("US", RMSettings.getRegionCode(app));
		assertEquals("RETAIL", RMSettings.getChannelCode(app));
		assertNotNull(settings.getSetting("channel_pwd_cookie"));
		assertEquals("S-100", settings.getSetting("storeId"));
		assertEquals("MALL", settings.getSetting("subchannel"));
		assertEquals("EAST", settings.getSetting("subchannel-zone"));
		// The foreground start happens later on its own thread. This polls up to 200 times, 100 ms
		// apart (about 20 s), and idles the app between checks until a foreground notification
		// shows up.
		for (int i = 0; i < 200 && shadowOf(service).getLastForegroundNotification() == null; i++) {
			Thread.sleep(100);
			AppHost.idle();
		}
		assertNotNull("StaService did not go foreground", shadowOf(service).getLastForegroundNotification());

		// The started intent names MainActivity, but opening it is expected to end on
		// StaMainActivity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity home = AppHost.open(next);
		assertTrue(home instanceof StaMainActivity);
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingIsStored() {
		// carrier1234 is the CARRIER channel's password, so it does not unlock RETAIL.
		confirm("S-100", "carrier1234");

		assertEquals(app.getString(R.string.check_channel_password), status());
		// The refused password field is cleared, and the screen stays open for another try.
		assertEquals("", ((EditText) screen.findViewById(R.id.passwordEdit)).getText().toString());
		assertNull(RMSettings.getChannelCode(app));
		assertFalse(RMSettings.hasSetting(app, "storeId"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void requiredStoreIdLeftEmptyIsAskedFor() {
		// A store ID of only spaces counts as empty, because RETAIL requires one; no activation
		// cookie is written.
		confirm("  ", "retail1234");

		assertEquals(app.getString(R.string.store_id_required), status());
		assertNull(RMSettings.getChannelCode(app));
		assertNull(RMSettings.getInstance(app).getSetting("channel_pwd_cookie"));
	}
}
