/*
 * Wraps StorageManager in a single shared instance and reports the paths and mount states of the
 * volumes it lists, treating index 0 as internal storage and index 1 as the external card. Each
 * state method first looks up the matching path and returns null when there is none. The volume's
 * subsystem name is read through reflection and decides whether internal storage reports its own
 * path or "/".
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

public class StorageManagerAdapter {

	private static final String TAG = "StorageManagerAdapter";

	private Context mContext;
	private StorageManager mStorageManager;
	private static StorageManagerAdapter mInstance;
	
	private StorageManagerAdapter(Context context) {
		mContext = context;
		mStorageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
	}

	public static synchronized StorageManagerAdapter getInstance(
			Context context) {
		// Only the first call's context is used, and the StorageManager is fetched once in the
		// constructor.
		if (mInstance == null) {
			mInstance = new StorageManagerAdapter(context);
		}
		return mInstance;
	}

	boolean mMediaFormatRet;

	// checks whether external sdcard is present or not
	public boolean isExternalSdCardPresent() {
		// A card counts as present when at least two volumes are listed, so a single volume gives
		// false.
		if (mStorageManager.getVolumeList().length >= 2) {
			return true;
		} else {
			return false;
		}
	}

	// to get the externalSdCardPath, if exists
	public String getExternalSdCardPath() {
		StorageVolume defaultStorage[] = mStorageManager.getVolumeList();
		// With zero or one volume there is no second entry to read.
		if (defaultStorage.length <= 1) {
			return null;
		} else {
			try {
				if (defaultStorage[1].getPath() != null) {
					StorageVolume defaultStorage2 = defaultStorage[1];
					Log.d(TAG, "Subsystem : " + getSubSystem(defaultStorage2));
					Log.d(TAG, "Path : " + defaultStorage2.getPath());
					return defaultStorage2.getPath();
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		// Also reached when the second volume's path is null.
		return null;
	}

	// to get external sdcard state based on the sdcard pat available in
	// storagemanager
	public String getExternalSdCardState() {
		String fatSdCardState = null;
		String sdCardState = getExternalSdCardPath();
		if (sdCardState != null) {
			fatSdCardState = mStorageManager.getVolumeState(sdCardState);
		}
		return fatSdCardState;
	}
	
	// get internal sdcard pat available in storagemanager
	public String getInternalSdCardPath() {
		StorageVolume defaultStorage[] = mStorageManager.getVolumeList();
		if (defaultStorage.length <= 0) {
			return null;
		} else {
			try {
				if (defaultStorage[0].getPath() != null) {
					StorageVolume sdcard = defaultStorage[0];
					Log.d(TAG, "Subsystem : " + getSubSystem(sdcard));
					Log.d(TAG, "Path : "+ sdcard.getPath());
					
					// A "fuse" subsystem makes the method report "/". A null subsystem, from
					// failed reflection, is not "fuse", so the volume's own path is returned.
					if(!"fuse".equals(getSubSystem(sdcard))) {						
						return sdcard.getPath();
					} else {
						return "/";
					}
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// get internal sdcard state based on the sdcard pat available in
	// storagemanager
	public String getInternalSdCardState() {
		String internalSdCardState = null;
		String internalSdCardPath = getInternalSdCardPath();
		if (internalSdCardPath != null) {
			internalSdCardState = mStorageManager.getVolumeState(internalSdCardPath);
		}
		return internalSdCardState;
	}
	
	/**
	 * Hidden and gone from newer platforms: reached by reflection, null where missing.
	 */
	private static String getSubSystem(StorageVolume volume) {
		try {
			return (String) StorageVolume.class.getMethod("getSubSystem").invoke(volume);
		} catch (Exception e) {
			Log.e(TAG, "getSubSystem not available: " + e);
			return null;
		}
	}

	public String getVolumeState(String mountPoint) {
		return  mStorageManager.getVolumeState(mountPoint);
	}
}
