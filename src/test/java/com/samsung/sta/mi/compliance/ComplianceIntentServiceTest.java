/*
 * Runs ComplianceIntentService for several report type extras. A compliance report is sent once to
 * the Kinesis fake, written to a numbered file and counted in prefs. A power-off block on the
 * other device policy backend shows up in the report's settings section, and any other report type
 * sends and counts nothing. setUp gives each test a new Kinesis fake and a new service instance.
 */
package com.samsung.sta.mi.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.sta.mi.reporting.ReportsHost;
import com.samsung.sta.mi.service.kinesis.KinesisService;
import com.samsung.sta.mi.utils.DevicePolicyFixture;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ComplianceIntentServiceTest {

	private Application app;
	private KinesisService kinesis;
	private ComplianceIntentService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		kinesis = ReportsHost.setUp(app);
		service = Robolectric.setupService(ComplianceIntentService.class);
	}

	@Test
	public void complianceReportIsSentWrittenAndCounted() throws Exception {
		service.onHandleIntent(new Intent().putExtra("extra_report_type", "compliance"));

		assertEquals(1, kinesis.packets.size());
		// The packet is decoded back to JSON so that nested sections can be checked field by
		// field.
		JSONObject report = new JSONObject(ReportsHost.decode(kinesis.packets.get(0)));
		assertEquals("compliance", report.getString("reportType"));
		assertEquals("RETAIL", report.getString("channel"));
		assertEquals("356938035643809", report.getJSONObject("deviceInfo").getString("deviceID"));
		assertTrue(report.getJSONObject("complianceInfo").getJSONObject("homescreen").has("demoShortcutsAdded"));
		// Unlike the cms report, the compliance copy name has no underscore before its number.
		File copy = ReportsHost.reportFile(app, "compliance1.txt");
		assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("\"reportType\":\"compliance\""));
		// The counter starts at zero, so one report leaves it at 1.
		assertEquals(1, FileUtils.getIntFromPrefs(app, "compliance_report_count"));
	}

	@Test
	public void blockedPowerOffIsReportedDisabled() throws Exception {
		// false selects the backend other than the plain DevicePolicyManager one, so the power-off
		// policy goes through that backend.
		DevicePolicyFixture.useBackend(app, false);
		EdmPolicyUtils.allowPowerOff(app, false);

		service.onHandleIntent(new Intent().putExtra("extra_report_type", "compliance"));

		JSONObject report = new JSONObject(ReportsHost.decode(kinesis.packets.get(0)));
		// The disallow from the step above must be read back as powerOffDisabled true.
		assertTrue(report.getJSONObject("complianceInfo").getJSONObject("settings").getBoolean("powerOffDisabled"));
	}

	@Test
	public void otherReportTypeIsIgnored() {
		// Only the compliance types are handled, so analytics leaves both the packet list and the
		// counter empty.
		service.onHandleIntent(new Intent().putExtra("extra_report_type", "analytics"));

		assertTrue(kinesis.packets.isEmpty());
		assertEquals(0, FileUtils.getIntFromPrefs(app, "compliance_report_count"));
	}
}
