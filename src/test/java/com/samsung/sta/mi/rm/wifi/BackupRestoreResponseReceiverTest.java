/*
 * Checks how WiFiController handles the answer to a backup request. The test fakes a connected
 * network and starts a backup. It writes the file the platform's backup service would write and
 * broadcasts that service's answer. Then it checks the stored preferred SSID and the backup file
 * on disk.
 */
package com.samsung.sta.mi.rm.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreResponseReceiverTest {
	private Context ctx;
	private String ssid;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Drops the WiFiController singleton so each test starts with a new one.
		PolicyRecorder.clearStatics(WiFiController.class, "gObj");
		final WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("StoreWiFi");
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The expected SSID is read back through getSSID, so it is in the same form WifiInfo gives
		// the code under test.
		ssid = info.getSSID();
	}

	private void answer(int result) {
		ctx.sendBroadcast(new Intent(Constants.RESPONSE_BACKUP_WIFIWPACONF).putExtra("SOURCE", "US_RETAILMODE")
				.putExtra(Constants.EXTRAS_RESULT, result));
		// Runs the main looper so the registered receiver handles the broadcast before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goodBackupAnswerStoresThePreferredSsidAndABadOneDropsItButKeepsTheEarlierBackup() throws Exception {
		final File conf = new File(StaPath.WIFI_BR_FOLDER, "wpa_supplicant.conf");
		WiFiController.backupWiFi(ctx);
		FileUtils.writeFile(conf, "good"); // the platform's backup service writes the backup
		// RESULT 0 is treated as success, so the SSID of the current connection is stored as
		// preferred.
		answer(0);
		assertEquals(ssid, RMSettings.getInstance(ctx).getSetting("preferred_wifi_ssid"));

		WiFiController.backupWiFi(ctx);
		FileUtils.writeFile(conf, "broken");
		// RESULT 1 is a failure: the preferred SSID is dropped.
		answer(1);
		assertFalse(RMSettings.getInstance(ctx).hasSetting("preferred_wifi_ssid"));
		// The file written as "broken" reads "good" again, so the earlier backup has been put back
		// over it.
		assertEquals("good", new String(Files.readAllBytes(conf.toPath())));
	}
}
