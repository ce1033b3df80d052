/*
 * Checks that DiagCollector builds a DiagnosticsInfo from DropBox crash entries and the sticky
 * battery broadcast. The fixture installs one package, sets the last report time in prefs, and
 * adds three crash entries. Only one entry is both newer than the last report and from an
 * installed package. The battery intent carries level and scale, and the collector reports them as
 * a percentage.
 */
package com.samsung.sta.mi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.DropBoxManager;

import com.samsung.sta.mi.model.DiagnosticsInfo;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DiagCollectorTest {

	@Test
	public void crashOfAnInstalledPackageIsCountedWithTheBattery() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.processName = game.packageName;
		// Installed so that the crash from com.example.game counts as coming from a package that
		// is still present.
		shadowOf(app.getPackageManager()).installPackage(game);
		// Crashes at or before this DropBox time are treated as already reported.
		FileUtils.putLongInPrefs(app, "pref_last_report_time", 1000L);
		DropBoxManager dropBox = app.getSystemService(DropBoxManager.class);
		// At 500 it is older than the last report time of 1000, so it must be skipped.
		shadowOf(dropBox).addData("data_app_crash", 500L, "Process: com.example.game\nold\n".getBytes(StandardCharsets.UTF_8));
		// At 2000 and from the installed package, this is the only crash that should be counted.
		shadowOf(dropBox).addData("data_app_crash", 2000L, "Process: com.example.game\nFlags: 0x0\n".getBytes(StandardCharsets.UTF_8));
		// Newer than the last report, but com.example.gone was never installed, so it is dropped.
		shadowOf(dropBox).addData("data_app_crash", 3000L, "Process: com.example.gone\nFlags: 0x0\n".getBytes(StandardCharsets.UTF_8));
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
		// Level 40 of scale 50 is expected as 80 in the battery stats: 40 / 50 = 0.8.
		battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		// Sent sticky so the collector can read the latest battery state without having to wait
		// for a new broadcast.
		app.sendStickyBroadcast(battery);

		DiagnosticsInfo info = new DiagCollector(app).getDiagInfo();

		// only the crash after the last report, of a package still installed
		assertEquals(1, info.getJavaCrash().length);
		assertEquals("com.example.game", info.getJavaCrash()[0].getPackageName());
		assertEquals(1, info.getJavaCrash()[0].getCount());
		// No ANR entries were added to DropBox, so the ANR part stays null rather than becoming an
		// empty array.
		assertNull(info.getANR());
		assertEquals(80, info.getBatteryStats().getLevel());
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, info.getBatteryStats().getStatus());
	}
}
