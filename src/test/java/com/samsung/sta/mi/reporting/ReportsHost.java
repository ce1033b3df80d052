/*
 * Shared fixture for report tests. setUp clears process-wide static fields by reflection, resets
 * the database and registers KinesisService. It then writes the channel and store address
 * settings, gives the telephony shadow a device id, turns airplane mode on and saves a reports
 * folder under report_path. Last, it gets the RTPServiceClient and drains the main looper.
 * reportFile waits for a report copy to appear in that folder, and decode turns a packet back into
 * its JSON text.
 */
package com.samsung.sta.mi.reporting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.sta.mi.rtp.RTPServiceClient;
import com.samsung.sta.mi.service.kinesis.KinesisService;
import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.AppUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.sec.analytics.data.collection.content.DownloadedApplicationInfoCollector;
import com.sec.analytics.data.collection.content.DownloadedFileInfoCollector;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.zip.Inflater;

/**
 * What the report tests share: an activated device (channel and device id) with the reporting app's
 * stand-in bound, no location fetch (airplane mode) or address lookup, and a report_path.
 */
public class ReportsHost {

	public static KinesisService setUp(Application app) {
		// These statics are cleared before any getInstance call below, so RMSettings and
		// RTPServiceClient are built fresh on this test's application.
		ReflectionHelpers.setStaticField(RTPServiceClient.class, "gObj", null);
		ReflectionHelpers.setStaticField(FetchLocation.class, "syncLock", null);
		ReflectionHelpers.setStaticField(ReportingIntentService.class, "FETCH_ADDRESS", false);
		// process-wide singletons keep the context of an earlier test
		ReflectionHelpers.setStaticField(DownloadedApplicationInfoCollector.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DownloadedFileInfoCollector.class, "mInstance", null);
		ReflectionHelpers.setStaticField(AppUtils.class, "PREINSTALLED_APPS", null);
		ReflectionHelpers.setStaticField(RMSettings.class, "gObj", null);
		RMDatabaseHelper.reset(app);
		// KinesisService is registered after the database reset, so it starts on the new store.
		KinesisService kinesis = KinesisService.register(app);
		RMSettings settings = RMSettings.getInstance(app);
		settings.setSetting("channel", "RETAIL");
		settings.setSetting("autoStoreAddress", "1 Test Street");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		File reports = new File(app.getFilesDir(), "reports");
		reports.mkdirs();
		// The report code reads its output folder from this preference, and reportFile reads the
		// same key back.
		FileUtils.putStringInPrefs(app, "report_path", reports.getPath());
		RTPServiceClient.getInstance(app);
		// Idling the main looper runs whatever getInstance posted to the main thread before the
		// caller continues.
		shadowOf(Looper.getMainLooper()).idle();
		return kinesis;
	}

	public static File reportFile(Application app, String name) throws InterruptedException {
		// A missing file has length 0, so the same wait covers a file that doesn't exist yet and
		// one that is still empty.
		File file = new File(FileUtils.getStringFromPrefs(app, "report_path"), name);
		// the copy is written by an AsyncTask
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return file;
	}

	/** The JSON of a packet: Base64 of zlib data, then the packet delimiter. */
	public static String decode(String packet) throws Exception {
		// Everything from "<END>" on is dropped. If the delimiter is absent, indexOf gives -1 and
		// substring throws StringIndexOutOfBoundsException.
		String encoded = packet.substring(0, packet.indexOf("<END>")).trim();
		Inflater inflater = new Inflater();
		// The Base64 text is decoded to bytes, and a default Inflater expects a zlib header on
		// them.
		inflater.setInput(Base64.getDecoder().decode(encoded));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop inflates up to 4096 bytes per pass until the zlib stream reports its end,
		// appending each chunk in order.
		while (!inflater.finished()) {
			out.write(buffer, 0, inflater.inflate(buffer));
		}
		// end releases the Inflater's native memory once the stream is done.
		inflater.end();
		return out.toString("UTF-8");
	}
}
