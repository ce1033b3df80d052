/*
 * Backs up user media found through the platform media store into a custom storage directory, and
 * copies that directory back on restore. A static set and a persisted file track preinstalled LDU
 * media paths. backupMedia fills both and copies every other eligible file. initialize reloads the
 * set from the file. restoreMedia and resetMedia copy the backup back and delete it, in that order
 * when resetting.
 */
package com.samsung.sta.mi.rm.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaManager {
	private static final String LOG_TAG = MediaManager.class.getSimpleName();

	private static final Uri[] mediaUriSet = {
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };

	/**
	 * Filled by backupMedia and by initialize, which adds to it without clearing it first.
	 */
	public static final Set<String> preinstalledMedia = new HashSet<String>();

	public static void backupMedia(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		List<String> backupedMediaList = new ArrayList<String>();
		StringBuilder _buffer = new StringBuilder();
		// Cleared so that the set, and the file written below, reflect only this pass.
		preinstalledMedia.clear();

		for (Uri mediaBaseUri : mediaUriSet) {
			Cursor cursor = contentResolver.query(mediaBaseUri, null, null,
					null, null);

			if (cursor != null) {
				int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

				while (cursor.moveToNext()) {
					String path = cursor.getString(idx);
					// The order of checks matters: default-storage files are skipped, copy-storage
					// files are deleted, and only then are LDU paths set aside on LDU builds.
					if (path.startsWith(StaPath.DEFAULT_STORAGE_PATH)) {
						continue;
					} else if (path.startsWith(StaPath.COPY_STORAGE_PATH)) {
						Log.d(LOG_TAG, path + " is RetailContent");
						FileUtils.delete(path, false);
						continue;
					} else if (AppSettings.buildConfig().IS_LDU) {
						if (isLDUContent(path)) {
							// LDU Retail Content
							preinstalledMedia.add(path);

							_buffer.append(path).append("\n");
							continue;
						}
					}
					// Reached on non-LDU builds, or on LDU builds for any path outside the LDU
					// directories.
					backupedMediaList.add(path);
				}
				cursor.close();
			}
		}
		// Written even when no LDU file was found, so an empty string replaces the previous list.
		setPreinstalledMediaList(context, _buffer.toString());

		for (String mediaFile : backupedMediaList) {
			String backupPath = null;
			// The root prefix is swapped for the backup root, so EXTERNAL_STORAGE + "/DCIM/a.jpg"
			// becomes CUSTOM_MEDIA_STORAGE_PATH + "/DCIM/a.jpg". replaceFirst reads its first
			// argument as a regular expression. Files under neither root get no backup path and
			// are skipped.
			if (mediaFile.startsWith(StaPath.EXTERNAL_STORAGE)) {
				backupPath = mediaFile.replaceFirst(StaPath.EXTERNAL_STORAGE,
						StaPath.CUSTOM_MEDIA_STORAGE_PATH);
			} else if (mediaFile.startsWith("/storage/extSdCard")) {
				backupPath = mediaFile.replaceFirst("/storage/extSdCard",
						StaPath.CUSTOM_MEDIA_STORAGE_PATH);
			}
			if (backupPath != null) {
				try {
					FileUtils.copyFile(mediaFile, backupPath);
				} catch (IOException e) {
					// A failed copy is logged and the loop goes on with the next file.
					Log.e(LOG_TAG,
							"Exception while trying to backup media "
									+ mediaFile, e);
				}
			}
		}
	}

	public static void cleanConfiguredFiles(Context context) {
		List<String> filesToBeRemoved = Config.instance(context)
				.getFilesToBeRemoved();
		if (filesToBeRemoved != null) {
			for (String path : filesToBeRemoved) {
				Log.i(LOG_TAG, "File/Dir to delete - " + path);
				FileUtils.delete(new File(path), false);
			}
		}
	}

	public static String getPreinstalledMediaList(Context context) {
		return FileUtils.readFile(StaUtils.getPreinstalledMediaFile(context));
	}

	public static boolean hasCustomContent() {
		return new File(StaPath.CUSTOM_MEDIA_STORAGE_PATH).exists();
	}

	public static void initialize(Context context) {
		String list = getPreinstalledMediaList(context);
		if (list != null) {
			// One path per line, matching the newline-joined list that backupMedia writes.
			String[] mediaFiles = list.split("\n");
			if (mediaFiles != null) {
				for (String file : mediaFiles) {
					preinstalledMedia.add(file);
				}
			}
		}
	}

	public static boolean isLDUContent(String filePath) {
		boolean isLDUContent = false;
		// Returns true at the first LDU directory that prefixes the path.
		for (String ldu_dir : StaPath.LDU_RESTORED_DIRS) {
			isLDUContent = filePath.startsWith(ldu_dir);
			if (isLDUContent) {
				Log.d(LOG_TAG, filePath + " is LDU content");
				break;
			}
		}
		return isLDUContent;
	}

	public static boolean isRetailContent(String filePath) {
		// A file under copy storage counts as retail when the same relative file exists under
		// DEFAULT_DST_PATH. String.replace swaps every literal occurrence of the prefix.
		boolean isRetailContent = new File(filePath.replace(
				StaPath.COPY_STORAGE_PATH, StaPath.DEFAULT_DST_PATH)).exists();
		if (!isRetailContent) {
			if (AppSettings.buildConfig().IS_LDU) {
				isRetailContent = isLDUContent(filePath);
			}
		}
		return isRetailContent;
	}

	public static void resetMedia() {
		FileUtils.delete(StaPath.CUSTOM_MEDIA_STORAGE_PATH, false);
	}

	public static void restoreMedia() {
		// Copies the whole backup tree onto external storage. The backup is kept, so resetMedia
		// must be called to remove it.
		FileUtils.copyDirectory(StaPath.CUSTOM_MEDIA_STORAGE_PATH,
				StaPath.EXTERNAL_STORAGE, false, false);

	}

	private static void setPreinstalledMediaList(Context context, String content) {
		FileUtils.writeFile(StaUtils.getPreinstalledMediaFile(context), content);
	}
}
