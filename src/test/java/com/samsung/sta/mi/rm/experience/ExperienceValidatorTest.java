/*
 * Tests ExperienceValidator against a JSON rules file written to sta/ExpValidator.json under the
 * app's files folder. Rules list files, folders with a file count, or apps with a required
 * version, and file paths use placeholders such as {$app-files} and {$ext-root}. setUp binds as a
 * content app holding the store-info permission, so dataShare.isReady can be checked against the
 * validation result. One failing rule makes validate return false, with a message naming it.
 */
package com.samsung.sta.mi.rm.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.samsung.sta.mi.retailagent.experience.DataShare;
import com.samsung.sta.mi.retailagent.experience.IDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExperienceValidatorTest {
	private Application app;
	private IDataShare dataShare;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dataShare = DataShareBinderTest.bindAsContentApp(app);
		shadowOf(app).grantPermissions(DataShare.STORE_INFO_PERMISSION);
	}

	private static void write(File file, String text) throws IOException {
		// Missing parent folders are created first, because FileWriter fails when the folder
		// doesn't exist.
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}

	private void writeValidationFile(String json) throws IOException {
		write(new File(app.getFilesDir(), "sta/ExpValidator.json"), json);
	}

	@Test
	public void missingFileFailsWithItsMessageAndTheDemoIsNotReady() throws Exception {
		writeValidationFile("{\"files\":[{\"filePath\":\"{$app-files}/video/demo.mp4\"}]}");
		ExperienceValidator validator = new ExperienceValidator(app);

		assertFalse(validator.validate());
		// The placeholder becomes the absolute files path: {$app-files}/video/demo.mp4 turns into
		// <filesDir>/video/demo.mp4, followed by the fixed "does not exists" text.
		assertEquals(app.getFilesDir().getAbsolutePath() + "/video/demo.mp4 does not exists", validator.getMessage());
		assertFalse(dataShare.isReady());
	}

	@Test
	public void placeholdersExpandToPresentFilesAndAppsAndTheDemoIsReady() throws Exception {
		// One file goes under the external storage root and one under the files folder, so both
		// placeholders have something to resolve to.
		write(new File(Environment.getExternalStorageDirectory(), "demo/intro.mp4"), "x");
		write(new File(app.getFilesDir(), "content/a.png"), "x");
		// The folder rule names content, which holds the single file a.png, matching fileCount 1.
		// The app rule names this test app at 7.0 with versionCode 1.
		writeValidationFile("{\"apps\":[{\"packageName\":\"" + app.getPackageName() + "\",\"appVersion\":\"7.0\",\"versionCode\":1}],"
				+ "\"files\":[{\"filePath\":\"{$ext-root}/demo/intro.mp4\"},"
				+ "{\"folderPath\":\"{$app-files}/content\",\"fileCount\":1}]}");
		ExperienceValidator validator = new ExperienceValidator(app);

		assertTrue(validator.canValidate());
		assertTrue(validator.validate());
		assertTrue(dataShare.isReady());
	}

	@Test
	public void appBelowTheRequiredVersionFails() throws Exception {
		// 8.0 is above the app's 7.10 version, so the check fails and the message carries the
		// required version.
		writeValidationFile("{\"apps\":[{\"packageName\":\"" + app.getPackageName() + "\",\"appVersion\":\"8.0\"}]}");
		ExperienceValidator validator = new ExperienceValidator(app);

		assertFalse(validator.validate());
		assertTrue(validator.getMessage().contains("version required(8.0)"));
	}

	/** The app is 7.10.x: its minor part is compared as a number, not as text. */
	@Test
	public void appAboveTheRequiredMinorVersionPasses() throws Exception {
		// Compared as numbers, 10 > 9, so 7.10 passes 7.9. As text, "10" would sort before "9" and
		// the check would fail.
		writeValidationFile("{\"apps\":[{\"packageName\":\"" + app.getPackageName() + "\",\"appVersion\":\"7.9\"}]}");

		assertTrue(new ExperienceValidator(app).validate());
	}
}
