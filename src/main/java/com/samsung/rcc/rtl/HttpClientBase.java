/*
 * Base for HTTP clients: it holds the default ports and a cancel flag, declares connect, abort and
 * shutdown for subclasses, and provides a shared body reader. readData copies a response stream in
 * 4096-byte chunks either into memory or into a file. As it goes, it updates the caller's
 * HttpProgressParams and calls back each time the whole-percent figure changes.
 */
package com.samsung.rcc.rtl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class HttpClientBase {
	protected boolean mIsCancelled;
	public final int mHttpPort;
	public final int mHttpsPort;
	
	/**
	 * Constructor
	 * @param httpPort default HTTP port
	 * @param httpsPort default HTTPS port
	 */
	public HttpClientBase(int httpPort, int httpsPort) {
		mHttpPort = httpPort;
		mHttpsPort = httpsPort;
	}
	
 	abstract HttpRespParams connect(HttpReqParams params, IHttpCallback callback);

	abstract void abort();

	/**
	 * @return response in {@code byte[]} if {@code outputFile == null}, else {@code null}
	 */
	protected byte[] readData(InputStream is, File outputFile, HttpProgressParams progress, IHttpCallback callback) {
		OutputStream os = null;
		byte[] retByte = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(is);
			if (outputFile == null) {
				os = new ByteArrayOutputStream();
				readData(bis, os, progress, callback);
				retByte = ((ByteArrayOutputStream) os).toByteArray();
			} else {
				os = new BufferedOutputStream(new FileOutputStream(outputFile));
			readData(bis, os, progress, callback);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
				}
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return retByte;
	}

	private void readData(BufferedInputStream bis, OutputStream os, HttpProgressParams currentProgress, IHttpCallback callback) {
		int totalRead = 0;
		byte[] bData = new byte[4096];
		try {
			for (int byteRead; (byteRead = bis.read(bData)) > 0;) {
				currentProgress.downloaded += byteRead;
				os.write(bData, 0, byteRead);
				// Progress is an integer percent, and totalRead holds the last one published. With
				// total 10000, the first 4096-byte chunk gives 40 and publishes, while a chunk
				// that leaves the percent unchanged publishes nothing.
				int progress = (int) (currentProgress.downloaded * 100 / currentProgress.total);
				if (callback != null) {
					if (totalRead != progress) {
						callback.publishUpdate(currentProgress);
						totalRead = progress;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	protected abstract void shutdown(boolean force);

}
