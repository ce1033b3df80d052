package com.samsung.sta.mi.rm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dornelia.retailmode.tool.RmUtil;
import com.samsung.sta.mi.IProgressMessenger;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local content: RetailContent.main, a zip encrypted with the activation key, is decrypted in place
 * (StaNativeCryptoInterface) and unpacked into the content folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentExtractionTaskTest {

	/**
	 * Used both to encrypt the payload and as the key the task is given for the successful case.
	 */
	private static final String KEY = "RetailDemoMainKey2024";

	/**
	 * StaPath fixes its paths when the class first loads, so every test of this class shares the
	 * content folder of the first one, while Robolectric gives each test new storage.
	 */
	@Before
	public void clearContent() {
		FileUtils.delete(StaPath.DEFAULT_CONTENT_PATH, false);
	}

	private Boolean extract(String key) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			// a fixed time keeps the payload the same on every run, so the wrong key always fails
			// at the padding check
			ZipEntry entry = new ZipEntry("demo/intro.txt");
			entry.setTime(0);
			zos.putNextEntry(entry);
			zos.write("welcome".getBytes());
			zos.closeEntry();
		}
		// The mode, key derivation and IV must match what the task decrypts with. The IV is the
		// bytes of RmUtil.getIv().
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, RmUtil.generateKey(KEY), new IvParameterSpec(RmUtil.getIv().getBytes()));
		// The task receives this file's absolute path and decrypts it where it lies.
		File main = new File(RuntimeEnvironment.getApplication().getCacheDir(), StaPath.LOCAL_UPDATE_FILE_NAME);
		Files.write(main.toPath(), cipher.doFinal(zip.toByteArray()));

		// An array so the callback can set it. Null means no result yet.
		final Boolean[] result = { null };
		Context context = RuntimeEnvironment.getApplication();
		new ContentExtractionTask(context, false, key, new ContentExtractionTask.IExtractionStatus() {
			public void onExtractionStart() {
			}

			public void onExtractionCompleted(boolean status) {
				result[0] = status;
			}
		}, new IProgressMessenger() {
			public void updateStatus(int pID, String msg, int prog) {
			}

			public void updateStatus(int pID, String msg) {
			}

			public void removeStatus(int pID) {
			}
		}).execute(main.getAbsolutePath());
		// Waits up to 30 s, idling the main looper so callbacks posted to it can run. A timeout
		// returns null, which fails either assertion.
		long end = System.currentTimeMillis() + 30000;
		while (result[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result[0];
	}

	@Test
	public void mainFileIsDecryptedInPlaceAndUnzipped() throws Exception {
		assertEquals(Boolean.TRUE, extract(KEY));
		File intro = new File(StaPath.DEFAULT_CONTENT_PATH, "demo/intro.txt");
		assertEquals("welcome", new String(Files.readAllBytes(intro.toPath())));
	}

	@Test
	public void wrongKeyReportsFailure() throws Exception {
		assertEquals(Boolean.FALSE, extract("not the key"));
		// The content folder was cleared before the test, so a file left by the other test cannot
		// hide a partial extraction.
		assertFalse(new File(StaPath.DEFAULT_CONTENT_PATH, "demo/intro.txt").exists());
	}
}
