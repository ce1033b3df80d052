/*
 * Static helpers that compute MD5 hex digests of files and strings, delete files and directory
 * trees, create chains of directories, and read or write whole files. Most methods catch
 * exceptions, log them and report failure through an empty string, null, false or a plain return
 * instead of throwing. The string hash differs, because it throws on null input.
 */
package com.samsung.sta.mi.shell;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {
	private static final String LOG_TAG = "FileUtils";
	/**
	 * Streams the file into MD5 in 8 KB chunks; any error, including a missing file, leaves the
	 * empty string as the result.
	 */
	public static String calcMd5Hash(File file) {
		String hash = new String();

		FileInputStream finp = null;
		try {
			finp = new FileInputStream(file); 
			
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] bytes = new byte[8192];
			int byteCount;
			while((byteCount = finp.read(bytes)) > 0) {
				digester.update(bytes, 0, byteCount);
			}
			byte[] digest = digester.digest();
			// Signum 1 makes BigInteger read the digest as unsigned, and %032x pads with leading
			// zeros, so a digest whose first byte is 0x00 still gives 32 hex digits.
			hash = String.format("%032x", new BigInteger(1, digest));
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception : " + ex);
		} finally {
			if (finp != null) {
				try {
					finp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return hash;
	}

	public static String calcMd5Hash(String str) {
		String hash = new String();
		if(str == null) {
			throw new RuntimeException("Cannot calculate md5 hash for null string");
		}
		
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// Encoding as UTF-8 makes the hash independent of the platform's default charset.
			byte[] digest = digester.digest(str.getBytes("UTF-8"));
			hash = String.format("%032x", new BigInteger(1, digest));
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception : " + ex);
		}

		return hash;
	}

	/**
	 * Children are deleted with recursive false, so every subdirectory is emptied and removed. The
	 * top directory is removed only when recursive is false; with recursive true it is kept and
	 * true is returned. In both cases failures on children do not change the result.
	 */
	public static boolean delete(File targetFile, boolean recursive) {
		Log.i(LOG_TAG, "File to delete - " + targetFile.getAbsolutePath());
		// A missing target counts as a failure and returns false.
		if (!targetFile.exists()) {
			Log.v(LOG_TAG, "File does not exists - " + targetFile.getAbsolutePath());
			return false;
		}
		
		boolean deleted = false;
		if (!targetFile.isFile()) {
			File[] files = targetFile.listFiles();
			// listFiles gives null when the directory cannot be listed; the children are then
			// skipped.
			if(files != null) {
				for (File child : files) {
					delete(child, false);
				}
			}
			if(recursive) {
				deleted = true;
			} else {
				deleted = targetFile.delete();
			}
		} else {
			deleted = targetFile.delete();
		}
		
		if(!deleted) {
			Log.d(LOG_TAG, "Failed to delete - " + targetFile.getAbsolutePath());
		}
		
		return deleted;
	}

	public static boolean delete(String pathName, boolean recursive) {
		return delete(new File(pathName), recursive);
	}
	
	/**
	 * Removes the directory together with its contents.
	 */
	public static boolean deleteDirectory(String directoryPathName) {
		return delete(directoryPathName, false);
	}

	public static boolean makeDirectory(String path) {
		return makeDirectory(path, false);
	}

	/**
	 * Builds missing parents first by recursing on the part before the last separator. For
	 * example, "/a/b/c" recurses to "/a/b" and then to "/a", whose separator index 0 ends the
	 * recursion. After that it creates the directory. Returns true in every case.
	 */
	public static boolean makeDirectory(String path, boolean perm) {
		boolean result = false;
		File file = new File(path);
		if (!file.isDirectory() || !file.exists()) {
			Log.d(LOG_TAG, path + " not found");
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0)
				makeDirectory(path.substring(0, idx));
			file.mkdir();
			// The second argument true limits write, read and execute permission to the owner.
			file.setWritable(true, true);
			file.setReadable(true, true);
			file.setExecutable(true, true);
		}
		result = true;
		
		return result;
	}
	
	/**
	 * Returns null for a null or missing file or on a read error, and "" when available() reports
	 * no bytes. Otherwise it fills a buffer sized by available() and decodes it with the
	 * platform's default charset.
	 */
	public static String readFile(File file) {
		if (file == null || !file.exists())
			return null;

		String fileData = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream (file);
			int availableSize = inputStream.available();

			if (availableSize <= 0) {
				fileData = "";
			} else {
			byte[] readData = new byte[availableSize];

			while (inputStream.read(readData) != -1);

				fileData = new String(readData);
			}
		} catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, "File Not Found " + ex.getMessage());
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception:" + ex.getMessage(), ex);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e4) {
				}
			}
		}
		
		return fileData;
	}

	public static String readFile(String filePath) {
		return filePath != null ? readFile(new File(filePath)) : null;
	}

	/**
	 * Copies the stream to the path in 1 KB chunks until read returns -1. Errors are logged and
	 * swallowed, and the input stream is left open for the caller.
	 */
	public static void writeToFile(String pathName, InputStream contentsInput) 
	{
		Log.i(LOG_TAG, "writeToFile - " + pathName);
		if (pathName == null) {
			return;
		}

		FileOutputStream fileOutput = null;
		try {
			File outputFile = new File(pathName);
			if (outputFile.exists()) {
				// Any existing file is removed before it is written afresh.
				outputFile.delete();
			}

			fileOutput = new FileOutputStream(outputFile);
			byte[] buffer = new byte[1024];

			for (;;) {
				int available = contentsInput.read(buffer);
				if (available == -1) {
					break;
				}

				fileOutput.write(buffer, 0, available);
			}
		} catch (FileNotFoundException fe1) {
			Log.e(LOG_TAG, "[writeFile] : FileNotFoundException"  + fe1.getMessage(), fe1);

		} catch (SecurityException se1) {
			Log.e(LOG_TAG, "[writeFile] : SecurityException" + se1.getMessage(), se1);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[writeFile] : Exception" + e.getMessage(), e);

		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();

				} catch (IOException e1) {

				}
			}
		}

		return;
	}

	/**
	 * Null contents produce an empty file. Returns false on any exception and true once the write
	 * and close path finishes.
	 */
	public static boolean writeToFile(String pathName, byte[] contents) 
	{
		if (pathName == null) {
			return false;
		}

		if (contents == null) {
			contents = new byte[0];
		}

		Log.i(LOG_TAG,
				String.format("writeToFile - %s - %d - %s[%d]", pathName,
						contents.length, Thread.currentThread().getName(),
						Thread.currentThread().getId()));

		FileOutputStream fileOutput = null;
		try {
			File outputFile = new File(pathName);
			File outputDir = outputFile.getParentFile();
			// Creates every missing parent directory, so writing into a new nested path does not
			// fail on open.
			if (outputDir != null && !outputDir.exists()) {
				outputDir.mkdirs();
			}

			fileOutput = new FileOutputStream(outputFile);
			fileOutput.write(contents);
		} catch (FileNotFoundException fe1) {
			System.out.println("[writeToFile] : FileNotFoundException"
					+ fe1.getMessage() + fe1);
			return false;

		} catch (SecurityException se1) {
			System.out.println("[writeToFile] : SecurityException"
					+ se1.getMessage() + se1);
			return false;

		} catch (Exception e) {
			System.out.println("[writeToFile] : Exception" + e.getMessage()
					+ e);
			return false;

		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();

				} catch (IOException e1) {

				}
			}
		}

		return true;
	}
}
