/*
 * Tests the date and time settings screen by calling preference listeners and driving the dialogs
 * they open. Each test gets a fresh device. The pick helper fires a row's click listener, runs
 * pending fragment transactions so the dialog shows, and idles the main looper. The ok helper
 * presses the positive button on the latest dialog. Results are read from RMSettings, from the
 * enterprise policy service, or from the shadow clock.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSettingsActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
	}

	/**
	 * Each call builds a new screen, so it reads whatever settings were stored before it.
	 */
	private DateTimeSettingsActivity open() {
		return Robolectric.buildActivity(DateTimeSettingsActivity.class).setup().get();
	}

	@Test
	public void turningOff24HourFormatStores12AndSetsTheDeviceFormat() {
		DateTimeSettingsActivity activity = open();

		Preference format = activity.findPreference("use_24hour_format");
		// FALSE means turning 24-hour format off.
		format.getOnPreferenceChangeListener().onPreferenceChange(format, Boolean.FALSE);

		// The stored value is the string "12", not a boolean.
		assertEquals("12", RMSettings.getInstance(app).getSetting("use_24hour_format"));
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) app.getSystemService("enterprise_policy");
		// The same "12" reaches the device's date-time policy through the enterprise policy
		// service.
		assertEquals("12", edm.getDateTimePolicy().getTimeFormat());
	}

	@Test
	public void twelveHourFormatShowsTheNoonHourAsTwelve() {
		// a time zone in which it is now 12:30 (noon)
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes to add to UTC to reach 12:30, kept in the range -720 to 719. Example: at UTC
		// 08:10, 750 - 490 + 720 = 980, 980 mod 1440 = 980, minus 720 gives 260, which is
		// GMT+04:20. At UTC 20:00, 750 - 1200 + 720 = 270, minus 720 gives -450, which is
		// GMT-07:30.
		int offset = Math.floorMod(12 * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
		// %+03d writes the signed hours in two digits and the minutes are written unsigned. For
		// -450 this gives -7 and 30, so the zone is "GMT-07:30".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 60, Math.abs(offset % 60))));
		RMSettings.getInstance(app).setSetting("use_24hour_format", "12");

		// In 12-hour format, noon is shown as 12 rather than 0.
		assertTrue(open().findPreference("set_time").getSummary().toString().startsWith("12:"));
	}

	@Test
	public void automaticDateTimeStaysOnOnceTurnedOn() {
		DateTimeSettingsActivity activity = open();
		SwitchPreference automatic = (SwitchPreference) activity.findPreference("automatic_date_time");

		// The switch is turned on only through its listener.
		automatic.getOnPreferenceChangeListener().onPreferenceChange(automatic, Boolean.TRUE);

		// Turning automatic on leaves the switch checked.
		assertTrue(automatic.isChecked());
	}

	private void pick(DateTimeSettingsActivity activity, String key) {
		Preference row = activity.findPreference(key);
		// The click listener shows a dialog fragment, which is added in a pending transaction.
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		// Running pending transactions and then idling the looper makes the dialog the latest one
		// before the test reads it.
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dateAndTimeSetInTheDialogsReachTheClock() {
		DateTimeSettingsActivity activity = open();
		Calendar clock = Calendar.getInstance();

		pick(activity, "set_date");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, Calendar.MARCH, 4);
		// Pressing OK on the date dialog sets the clock to the picked date.
		ok();
		clock.setTimeInMillis(ShadowSystem.currentTimeMillis());
		// Calendar.MONTH counts from 0, so March 4, 2020 reads as "2020-2-4".
		assertEquals("2020-2-4", clock.get(Calendar.YEAR) + "-" + clock.get(Calendar.MONTH) + "-" + clock.get(Calendar.DAY_OF_MONTH));

		pick(activity, "set_time");
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 45);
		// Pressing OK on the time dialog sets the clock to 09:45.
		ok();
		clock.setTimeInMillis(ShadowSystem.currentTimeMillis());
		// HOUR_OF_DAY is the 24-hour field and nothing is zero-padded, so the result reads "9:45".
		assertEquals("9:45", clock.get(Calendar.HOUR_OF_DAY) + ":" + clock.get(Calendar.MINUTE));
	}
}
