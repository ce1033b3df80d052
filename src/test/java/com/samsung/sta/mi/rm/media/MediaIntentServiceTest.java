/*
 * Tests MediaIntentService's reset action. A photo placed under the custom media storage path ends
 * up at the same relative path under external storage, and leaves its old place. The service
 * answers the ResultReceiver passed in the intent with RESULT_OK and a bundle naming the action.
 * handleIntent runs the service's work on the test thread, so the results are set when it returns.
 */
package com.samsung.sta.mi.rm.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.samsung.sta.mi.StaPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaIntentServiceTest {
	private int code = -1;
	private Bundle data;

	@Test
	public void resetPutsCustomMediaBackAndAnswersTheReceiver() throws Exception {
		final File custom = new File(StaPath.CUSTOM_MEDIA_STORAGE_PATH, "DCIM/photo.jpg");
		custom.getParentFile().mkdirs();
		custom.createNewFile();
		// The receiver is built with a null handler, so send calls onReceiveResult directly on the
		// sending thread and code and data are set at once.
		final ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				code = resultCode;
				data = resultData;
			}
		};
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaIntentService.class)
				.setAction(MediaIntentService.ACTION_RESET).putExtra(MediaIntentService.EXTRA_RECEIVER, receiver);

		Robolectric.buildIntentService(MediaIntentService.class, intent).create().handleIntent();

		assertEquals(MediaIntentService.RESULT_OK, code);
		assertEquals(MediaIntentService.ACTION_RESET, data.getString(MediaIntentService.ACTION));
		// DCIM/photo.jpg under the custom path maps to DCIM/photo.jpg under external storage.
		assertTrue(new File(StaPath.EXTERNAL_STORAGE, "DCIM/photo.jpg").exists());
		assertFalse(custom.exists());
	}
}
