/*
 * Checks what SimpleActivationActivity does with each password it is given. The developer and QA
 * passwords start their own settings screens. A wrong password starts nothing and leaves a status
 * text that depends on whether a region and channel are stored yet. Each attempt builds a new
 * activity on the same prepared device.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivationActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
	}

	/**
	 * Builds a new activity for each attempt, so no text or status carries over from an earlier
	 * one, then presses the button whose label is R.string.confirm.
	 */
	private SimpleActivationActivity confirm(String password) {
		SimpleActivationActivity activity = Robolectric.buildActivity(SimpleActivationActivity.class).setup().get();
		AppHost.idle();
		((EditText) activity.findViewById(R.id.passwordEdit)).setText(password);
		AppHost.click(activity, R.string.confirm);
		return activity;
	}

	private String opens(String password) {
		confirm(password);
		// getNextStartedActivity removes the intent it returns, so the two calls in one test each
		// see only their own screen. If nothing was started it returns null and this line throws.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void developerAndQaPasswordsOpenTheirSettings() {
		assertEquals(DeveloperSettingsActivity.class.getName(), opens("dev1234"));
		assertEquals(SettingActivity.class.getName(), opens("qa1234"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServiceAnswer() {
		// With no region or channel stored, a wrong password gets the prompt to check the region
		// and channel.
		assertEquals(app.getString(R.string.check_region_channel), status(confirm("wrong")));
		RMSettings.getInstance(app).setChannel("US", "RETAIL");
		// Once a channel is stored, the same wrong password gets the channel-password message
		// instead.
		assertEquals(app.getString(R.string.check_channel_password), status(confirm("wrong")));
		// Neither wrong attempt may have started a screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static String status(SimpleActivationActivity activity) {
		return ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString();
	}
}
