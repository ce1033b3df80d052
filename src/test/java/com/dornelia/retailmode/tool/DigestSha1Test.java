/*
 * Checks DigestSha1 and the package's own Base64 against the platform's android.util.Base64, run
 * under Robolectric.
 */
package com.dornelia.retailmode.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigestSha1Test {

	@Test
	public void sha1IsAndroidBase64OfTheDigest() throws Exception {
		// The expected value is built independently: the SHA-1 of the ISO-8859-1 bytes, encoded by
		// the platform with DEFAULT flags.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("dev1234".getBytes("iso-8859-1"));
		String expected = android.util.Base64.encodeToString(sha1, android.util.Base64.DEFAULT);
		assertEquals(expected, DigestSha1.SHA1("dev1234"));
		assertTrue(DigestSha1.verifyDigest("dev1234", expected));
		assertFalse(DigestSha1.verifyDigest("dev12345", expected));
	}

	@Test
	public void longInputWrapsLikeAndroidAndDecodesBack() {
		// With 200 bytes the encoding is 268 characters, longer than one 76-character Base64 line,
		// so line wrapping is compared too. i*7 wraps past 255 into varied byte values.
		byte[] data = new byte[200];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		// Flags 0 here are compared with the platform's DEFAULT, whose value is also 0.
		String encoded = Base64.encodeToString(data, 0);
		assertEquals(android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT), encoded);
		assertArrayEquals(data, Base64.decode(encoded, 0));
	}
}
