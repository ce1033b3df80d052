/*
 * Tests how the connection reporter records outcomes in two stores. The details store keeps one
 * row per distinct failure, with a repeat counter. The summary store keeps, per SSID, failure and
 * success totals and a fail counter since the last success. Before and after each test the
 * database and the three singletons are reset, and an active Wi-Fi connection to "shop-wifi" is
 * faked. Identical failures must merge into one row, a success must clear only the fail counter,
 * and a failure without operation details must stay apart from one with details.
 */
package com.samsung.sta.mi.storage.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.sta.mi.storage.RMDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReporterTest {
	/**
	 * The stores are expected to key records by the SSID with surrounding quotes, though the
	 * shadow is given the bare name.
	 */
	private static final String SSID = "\"shop-wifi\"";
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		reset();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("shop-wifi");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@After
	public void tearDown() {
		// Reset after each test too, so rows and singletons from here do not reach other test
		// classes.
		reset();
	}

	private void reset() {
		RMDatabaseHelper.reset(context);
		// The static gObj singletons are dropped so the next getInstance builds fresh ones over
		// the reset database.
		ReflectionHelpers.setStaticField(ConnectionReporter.class, "gObj", null);
		ReflectionHelpers.setStaticField(ConnSummaryStore.class, "gObj", null);
		ReflectionHelpers.setStaticField(ConnDetailsStore.class, "gObj", null);
	}

	@Test
	public void equalFailuresAreCountedInOneRowAndSuccessResetsTheFailCounter() {
		ConnectionReporter reporter = ConnectionReporter.getInstance(context);
		// no operation details: the repeat must still find the first row
		reporter.reportFailure(1001, "timeout", null, ConnectionStorageDefs.CMS_OP_TYPE, "sync", null);
		// Same code, message, operation type, operation and null details as the first call, so it
		// must raise that row's counter, not add a row.
		reporter.reportFailure(1001, "timeout", null, ConnectionStorageDefs.CMS_OP_TYPE, "sync", null);

		ConnDetails[] details = ConnDetailsStore.getInstance(context).getAllRecords();
		assertEquals(1, details.length);
		assertEquals(SSID, details[0].ssid);
		assertEquals(2, details[0].counter);
		ConnSummary summary = ConnSummaryStore.getInstance(context).getSetting(SSID);
		// numOfFailure is the total and failCounter the run since the last success; both are 2
		// after two failures.
		assertEquals(2, summary.numOfFailure);
		assertEquals(2, summary.failCounter);

		// A success adds one to numOfSuccess and sets failCounter to 0, while numOfFailure stays
		// 2.
		reporter.reportSuccess();
		summary = ConnSummaryStore.getInstance(context).getSetting(SSID);
		assertEquals(1, summary.numOfSuccess);
		assertEquals(0, summary.failCounter);
		assertEquals(2, summary.numOfFailure);
	}

	@Test
	public void aFailureWithoutDetailsIsNotMergedIntoOneWithDetails() {
		ConnectionReporter reporter = ConnectionReporter.getInstance(context);
		reporter.reportFailure(1001, "timeout", null, ConnectionStorageDefs.CMS_OP_TYPE, "sync", "content list");
		// Differs only in the missing details, so two rows are expected, each with counter 1, in
		// the order reported.
		reporter.reportFailure(1001, "timeout", null, ConnectionStorageDefs.CMS_OP_TYPE, "sync", null);

		ConnDetails[] details = ConnDetailsStore.getInstance(context).getAllRecords();
		assertEquals(2, details.length);
		assertEquals("content list", details[0].opDetails);
		assertEquals(1, details[0].counter);
		assertEquals(null, details[1].opDetails);
		assertEquals(1, details[1].counter);
	}
}
