/*
 * Checks that a file finished in the public Downloads folder reaches the collector's listener
 * exactly once, with its name and its size in bytes.
 */
package com.sec.analytics.data.collection.content;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.FileObserver;

import com.sec.analytics.data.collection.content.DownloadedFileInfoCollector.DownloadedFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFileInfoCollectorTest {

	@Test
	public void fileFinishedInDownloadsIsReportedWithItsSize() throws Exception {
		// The static instance is cleared first, so getInstance builds a collector for this test
		// rather than returning one an earlier test left behind.
		ReflectionHelpers.setStaticField(DownloadedFileInfoCollector.class, "mInstance", null);
		DownloadedFileInfoCollector collector = DownloadedFileInfoCollector.getInstance(RuntimeEnvironment.getApplication());
		List<DownloadedFileInfo> downloads = new ArrayList<>();
		collector.setOnChangeListener(downloads::add);
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// 2048 zero bytes are written, so the reported size must be exactly 2048.
		Files.write(new File(folder, "brochure.pdf").toPath(), new byte[2048]);

		// Robolectric's file observer knows no close-after-write: the test plays the kernel's part
		FileObserver observer = ReflectionHelpers.getField(collector, "mObserver");
		observer.onEvent(FileObserver.CLOSE_WRITE, "brochure.pdf");
		// The listener is dropped before the checks, so no later event can add to the list being
		// asserted on.
		collector.setOnChangeListener(null);

		assertEquals(1, downloads.size());
		assertEquals("brochure.pdf", downloads.get(0).getFileName());
		assertEquals(2048, downloads.get(0).getSize());
	}
}
