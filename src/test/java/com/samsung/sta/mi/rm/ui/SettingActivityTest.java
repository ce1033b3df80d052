/*
 * Exercises the QA settings screen under Robolectric on a newly prepared device. Each test types
 * into or toggles a view, clicks its set button where there is one, and then checks what the
 * shared RMSettings store and the shadowed platform services hold. Set-up registers the host's
 * services before it builds the activity, so the screen finds them when it is created.
 * AppHost.idle() comes between each action and its checks.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The QA settings, as the developer password's "qa" answer opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private Application app;
	/**
	 * The same RMSettings instance the screen writes through, so the tests read back exactly what
	 * the clicks stored.
	 */
	private RMSettings settings;
	private SettingActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		AppHost.registerServices(app);
		settings = RMSettings.getInstance(app);
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist before any test touches them.
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppHost.idle();
	}

	/**
	 * Casts without checking, so an id that is not an EditText fails with a ClassCastException
	 * rather than an assertion.
	 */
	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void complianceIntervalIsStoredAndTheServiceAlarmReset() {
		type(R.id.compliance_interval_hh_edit, "1");
		// One hour and 30 minutes is 90 minutes, and 90 × 60,000 ms gives the 5,400,000 expected
		// below.
		type(R.id.compliance_interval_mm_edit, "30");
		activity.findViewById(R.id.compliance_interval_set_btn).performClick();
		AppHost.idle();

		assertEquals(5400000, settings.getSettingAsInteger("compliance_interval"));
		// Other alarms may be scheduled as well, so every alarm is scanned and the test passes if
		// any one repeats at the new interval.
		boolean rescheduled = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			rescheduled |= alarm.getIntervalMs() == 5400000;
		}
		assertTrue(rescheduled);
	}

	@Test
	public void contentServerFieldIsStored() {
		type(R.id.content_ip_port_edit, "http://127.0.0.1:8080");
		activity.findViewById(R.id.content_ip_port_set_btn).performClick();
		assertEquals("http://127.0.0.1:8080", settings.getSetting("content_server_ip_port"));
	}

	@Test
	public void uncheckingAllClearsTheLogMask() {
		CheckBox all = (CheckBox) activity.findViewById(R.id.chkLogAll);
		all.setChecked(true);
		// Checking the "all" box sets the live mask at once, with no set button, so the value
		// changes as soon as the box does.
		assertEquals(63, Log.getLogLevel());
		all.setChecked(false);
		assertEquals(0, Log.getLogLevel());
		// Unchecking must clear the stored rm_log_level as well as the live level, or the mask
		// would come back on the next read of the settings.
		assertEquals(0, settings.getSettingAsInteger("rm_log_level"));
	}
}
