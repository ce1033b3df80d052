/*
 * Measures internal and external storage in bytes as StatFs block count times block size. Internal
 * figures add the data partition to the internal SD card path supplied by StorageManagerAdapter.
 * External figures use the external SD card path, and only when its state equals MEDIA_MOUNTED.
 * getInfo(Context) must set the static adapter before the constructor runs, because every
 * measuring helper calls it. Total internal size is measured once; update() refreshes the other
 * three figures. A failed measurement stores -1.
 */
package com.sec.analytics.data.collection.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.sec.analytics.data.collection.SyncDataCollector;
import com.sec.analytics.data.collection.adapterlayer.StorageManagerAdapter;

import java.io.File;

public class StorageInfo implements SyncDataCollector {

	/**
	 * Returned by the size helpers and stored as-is in the fields, so callers see -1 for any
	 * unmeasurable figure.
	 */
	private static final int ERROR = -1;

	private static StorageInfo mInstance;
	private static Context mContext;
	private static StorageManagerAdapter mStorageManagerAdapter;

	/** Total internal memory In Bytes */
	private long totalInternalStorage;
	/** Available internal memory In Bytes */
	private long availableInternalStorage;
	/** Total external memory In Bytes */
	private long totalExternalStorage;
	/** Available external memory In Bytes */
	private long availableExternalStorage;

	/**
	 * Total internal size is computed only here, unlike the three figures that update()
	 * recomputes.
	 */
	private StorageInfo() {
		this.totalInternalStorage = getTotalInternalMemorySize();
		update();
	}

	/** @return true if the external SD card is mounted */
	private boolean externalSdCardAvailable() {
		String sdcardState = mStorageManagerAdapter.getExternalSdCardState();
		// A null state counts as not mounted.
		return sdcardState != null ? sdcardState.equals(Environment.MEDIA_MOUNTED) : false;
	}

	/**
	 * 
	 * @return Returns the available external memory size, on failure return -1
	 */
	private long getAvailableExternalMemorySize() {
		long availableBlocks = 0;
		long blockSize = 0;
		File externalSdCardDirectory = null;
		try {
			if (externalSdCardAvailable()) {
				externalSdCardDirectory = getExternalSdCardDirectory();
				if (externalSdCardDirectory != null) {
					StatFs stat = new StatFs(externalSdCardDirectory.getPath());
					blockSize = stat.getBlockSize();
					availableBlocks = stat.getAvailableBlocks();
					return availableBlocks * blockSize;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ERROR;
	}

	/** @return available internal memory In Bytes */
	private long getAvailableInternalMemorySize() {
		long availableBlocks = 0;
		long blockSize = 0;
		long total = 0;

		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			total = availableBlocks * blockSize;
			File internalSdCardDirectory = getInternalSdCardDirectory();
			if (internalSdCardDirectory != null) {
				StatFs stat1 = new StatFs(internalSdCardDirectory.getPath());
				blockSize = stat1.getBlockSize();
				availableBlocks = stat1.getAvailableBlocks();
				total += availableBlocks * blockSize;
			} else {
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}

		return total;
	}

	/** @return external memory dir. File */
	private File getExternalSdCardDirectory() {
		String path = mStorageManagerAdapter.getExternalSdCardPath();
		if (path != null) {
			return new File(path);
		}
		return null;

	}

	/**
	 * The adapter is created before construction because the constructor's helpers dereference
	 * mStorageManagerAdapter.
	 */
	public static synchronized StorageInfo getInfo(Context context) {
		if (mInstance == null) {
			mContext = context;
			mStorageManagerAdapter = StorageManagerAdapter.getInstance(mContext);
			mInstance = new StorageInfo();
		}
		return mInstance;
	}

	/** @return internal memory dir. File */
	private File getInternalSdCardDirectory() {
		String path = mStorageManagerAdapter.getInternalSdCardPath();
		if (path != null) {
			return new File(path);
		}
		return null;
	}

	/** @return total external memory In Bytes */
	private long getTotalExternalMemorySize() {
		long availableBlocks = 0;
		long blockSize = 0;
		File externalSdCardDirectory = null;
		try {
			if (externalSdCardAvailable()) {
				externalSdCardDirectory = getExternalSdCardDirectory();
				if (externalSdCardDirectory != null) {
					StatFs stat = new StatFs(externalSdCardDirectory.getPath());
					blockSize = stat.getBlockSize();
					availableBlocks = stat.getBlockCount();
					return availableBlocks * blockSize;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ERROR;
	}

	/** @return total internal memory In Bytes */
	private long getTotalInternalMemorySize() {

		long availableBlocks = 0;
		long blockSize = 0;
		long total = 0;

		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getBlockCount();
			total = availableBlocks * blockSize;

			File internalSdCardDirectory = getInternalSdCardDirectory();
			if (internalSdCardDirectory != null) {
				StatFs stat1 = new StatFs(internalSdCardDirectory.getPath());
				blockSize = stat1.getBlockSize();
				availableBlocks = stat1.getBlockCount();
				total += availableBlocks * blockSize;
			} else {
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}

		return total;
	}

	/**
	 * Refreshes internal free space and both external figures; totalInternalStorage keeps its
	 * value from construction.
	 */
	@Override
	public void update() {
		this.availableInternalStorage = getAvailableInternalMemorySize();
		this.totalExternalStorage = getTotalExternalMemorySize();
		this.availableExternalStorage = getAvailableExternalMemorySize();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof StorageInfo))
			return false;
		StorageInfo other = (StorageInfo) obj;
		if (availableExternalStorage != other.availableExternalStorage)
			return false;
		if (availableInternalStorage != other.availableInternalStorage)
			return false;
		if (totalExternalStorage != other.totalExternalStorage)
			return false;
		if (totalInternalStorage != other.totalInternalStorage)
			return false;
		return true;
	}

	/** @return available external memory In Bytes */
	public long getAvailableExternalStorage() {
		return availableExternalStorage;
	}

	/** @return available internal memory In Bytes */
	public long getAvailableInternalStorage() {
		return availableInternalStorage;
	}

	/** @return total external memory In Bytes */
	public long getTotalExternalStorage() {
		return totalExternalStorage;
	}

	/** @return total internal memory In Bytes */
	public long getTotalInternalStorage() {
		return totalInternalStorage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long field is folded to an int by XORing its high and low halves, in the same field
		// order that equals() compares.
		result = prime * result + (int) (availableExternalStorage ^ (availableExternalStorage >>> 32));
		result = prime * result + (int) (availableInternalStorage ^ (availableInternalStorage >>> 32));
		result = prime * result + (int) (totalExternalStorage ^ (totalExternalStorage >>> 32));
		result = prime * result + (int) (totalInternalStorage ^ (totalInternalStorage >>> 32));
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("StorageInfo [totalInternalStorage=").append(totalInternalStorage).append(", availableInternalStorage=")
				.append(availableInternalStorage).append(", totalExternalStorage=").append(totalExternalStorage)
				.append(", availableExternalStorage=").append(availableExternalStorage).append("]");
		return builder.toString();
	}

}
