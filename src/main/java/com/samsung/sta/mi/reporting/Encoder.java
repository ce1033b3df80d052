package com.samsung.sta.mi.reporting;

import android.util.Base64;

import com.samsung.sta.mi.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

/*
 * Helper methods to compress and Base64-encode post data 
 * */
public class Encoder {
	/**
	 * Compresses with zlib framing and Base64-encodes request bodies.
	 */
	private static final String LOG_TAG = "Encoder";
	private final static int ZIP_BUFFER_SIZE = 4096;

	/*
	 * method takes raw data in the form for byte array and compress it using Deflater class
	 * */
	public static byte[] compress(byte[] rawData) throws IOException {
		Log.d(LOG_TAG, "compress - input len : " + rawData.length);
		// Level 8 (value of Deflater.DEFLATED) with nowrap false, so the output carries the zlib
		// header and checksum.
		Deflater compresser = new Deflater(Deflater.DEFLATED, false);
		compresser.setInput(rawData);
		// finish must come before deflating, or finished() never turns true and the loop below
		// does not end.
		compresser.finish();

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[ZIP_BUFFER_SIZE];
		try {
			// Drains the output in 4096-byte chunks; e.g. 10000 compressed bytes take three
			// passes: 4096, 4096, 1808.
			while (!compresser.finished()) {
				int count = compresser.deflate(data); // number of compressed bytes written
				byteArrayOutputStream.write(data, 0, count);
			}
			data = byteArrayOutputStream.toByteArray();
		} finally {
			byteArrayOutputStream.close();
			// end frees the native zlib memory, which the garbage collector does not release
			// promptly.
			compresser.end();
		}
		Log.d(LOG_TAG, "Compress output len : " + data.length);
		return data;
	}

	/*
	 * method takes raw json data and compress and encode into 
	 * base64 format using Base64 android class
	 * */
	public static String encode(String rawData) {
		Log.d(LOG_TAG, "encode");
		if (rawData != null) {
			byte[] rawBytes = null;
			try {
				rawBytes = rawData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			try {
				rawBytes = compress(rawBytes);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// NO_WRAP keeps the Base64 on one line; the single trailing newline is appended below.
			int flag = Base64.NO_WRAP;

			byte[] base64bytes = Base64.encode(rawBytes, flag);
			String encodeData = new String(base64bytes);
			return encodeData + "\n";
		} else {
			Log.e(LOG_TAG, "Raw data is null");
		}
		return null;
	}
}
