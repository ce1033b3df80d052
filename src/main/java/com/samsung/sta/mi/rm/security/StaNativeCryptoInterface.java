package com.samsung.sta.mi.rm.security;

import com.dornelia.retailmode.tool.RmConstants;
import com.dornelia.retailmode.tool.RmUtil;
import com.samsung.rcc.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts the local content payloads (RetailContent.main and its parts) in Java, with the
 * cipher, IV, key derivation and buffer length of RmConstants/RmUtil.
 */
public class StaNativeCryptoInterface implements RmConstants {

	private static final String LOG_TAG = "StaNativeCryptoInterface";

	public StaNativeCryptoInterface() {
	}

	/**
	 * Decrypts in to out; with out null, in is replaced by its plain text. Returns false on any
	 * failure (missing file, wrong key, damaged data), leaving in as it was.
	 */
	public boolean C_Decrypt(String in, String out, String key) {
		// Without a file or a key nothing is touched and the call fails.
		if (in == null || key == null) {
			return false;
		}
		File inFile = new File(in);
		// With out null the plain text goes to a side file first, e.g. "RetailContent.main" to
		// "RetailContent.main.dec", so in stays encrypted until decryption has fully succeeded.
		File outFile = (out != null) ? new File(out) : new File(in + ".dec");
		boolean ok = false;
		try {
			Cipher cipher = Cipher.getInstance(RMALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, RmUtil.generateKey(key),
					new IvParameterSpec(RmUtil.getIv().getBytes()));
			InputStream is = new FileInputStream(inFile);
			try {
				OutputStream os = new FileOutputStream(outFile);
				try {
					byte[] buffer = new byte[RM_BUFFER_LEN];
					// update can return null when a read does not complete a block; those bytes
					// come out with a later call.
					for (int read; (read = is.read(buffer)) > 0;) {
						byte[] plain = cipher.update(buffer, 0, read);
						if (plain != null) {
							os.write(plain);
						}
					}
					// the last block and its padding: a wrong key fails here
					os.write(cipher.doFinal());
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			// With out given, the result is already in place. Otherwise the side file replaces in:
			// renamed over it, or renamed after in is deleted when that rename fails.
			ok = (out != null) || outFile.renameTo(inFile)
					|| (inFile.delete() && outFile.renameTo(inFile));
		} catch (Exception e) {
			Log.e(LOG_TAG, "Decryption failed: " + in + " " + e);
		}
		// A partial output is removed on failure, except when in is already gone and the side file
		// holds the only copy.
		if (!ok && (out != null || inFile.exists())) {
			outFile.delete();
		}
		return ok;
	}
}
