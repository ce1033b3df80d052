package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.enterprise.EnterpriseDeviceManager;
import android.preference.Preference;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSettingsActivityTest {

	@Test
	public void turningOff24HourFormatStores12AndSetsTheDeviceFormat() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		DateTimeSettingsActivity activity = Robolectric.buildActivity(DateTimeSettingsActivity.class).setup().get();

		Preference format = activity.findPreference("use_24hour_format");
		format.getOnPreferenceChangeListener().onPreferenceChange(format, Boolean.FALSE);

		assertEquals("12", RMSettings.getInstance(app).getSetting("use_24hour_format"));
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) app.getSystemService("enterprise_policy");
		assertEquals("12", edm.getDateTimePolicy().getTimeFormat());
	}
}
