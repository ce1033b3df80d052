/*
 * Runs ComplianceIntentService for the cms_compliance report type and checks the single packet
 * sent to the Kinesis fake. The content server address stored in RMSettings must reach the report,
 * the last sync time must be in hours:minutes:seconds form, and a numbered copy of the report must
 * be written to the reports folder.
 */
package com.samsung.sta.mi.cms.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.sta.mi.reporting.ReportsHost;
import com.samsung.sta.mi.service.kinesis.KinesisService;
import com.samsung.sta.mi.storage.RMSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComplianceIntentServiceTest {

	@Test
	public void cmsComplianceReportCarriesContentServerAndSync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Returns the fake Kinesis service whose captured packets the assertions read.
		KinesisService kinesis = ReportsHost.setUp(app);
		RMSettings.getInstance(app).setSetting("content_server_ip_port", "http://127.0.0.1:9");
		ComplianceIntentService service = Robolectric.setupService(ComplianceIntentService.class);

		// The report type extra chooses which report the service builds.
		service.onHandleIntent(new Intent().putExtra("extra_report_type", "cms_compliance"));

		assertEquals(1, kinesis.packets.size());
		JSONObject report = new JSONObject(ReportsHost.decode(kinesis.packets.get(0)));
		assertEquals("cms_compliance", report.getString("reportType"));
		assertEquals("http://127.0.0.1:9", report.getString("contentServer"));
		// One or more hour digits, then two-digit minutes and seconds, for example 0:05:30 or
		// 12:00:00.
		assertTrue(report.getString("lastSyncTime").matches("\\d+:\\d\\d:\\d\\d"));
		// The first cms report copy gets the _1 suffix.
		assertTrue(ReportsHost.reportFile(app, "cms_compliance_1.txt").exists());
	}
}
