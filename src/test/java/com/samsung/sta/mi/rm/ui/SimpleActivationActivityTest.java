package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.samsung.sta.mi.retailagent.library.R;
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

	private String opens(String password) {
		SimpleActivationActivity activity = Robolectric.buildActivity(SimpleActivationActivity.class).setup().get();
		AppHost.idle();
		((EditText) activity.findViewById(R.id.passwordEdit)).setText(password);
		AppHost.click(activity, R.string.confirm);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void developerAndQaPasswordsOpenTheirSettings() {
		assertEquals(DeveloperSettingsActivity.class.getName(), opens("dev1234"));
		assertEquals(SettingActivity.class.getName(), opens("qa1234"));
	}
}
