/*
 * Reports total and available RAM in bytes, read from /proc/meminfo through
 * UtilsAdapter.readProcLines. getInfo(Context) builds one shared instance, and its constructor
 * calls update(). Each later update() re-reads both figures, so the getters return values as of
 * the most recent update.
 */
package com.sec.analytics.data.collection.device;

import android.content.Context;

import com.sec.analytics.data.collection.SyncDataCollector;
import com.sec.analytics.data.collection.adapterlayer.UtilsAdapter;

/**
 * Memory information(RAM) class.
 * <p>
 * Return the value of RAM size in bytes
 */
public class MemoryInfo implements SyncDataCollector {

	private static MemoryInfo mInstance;
	private static Context mContext;

	/** Total RAM amount in bytes */
	private long totalMemory;
	/** Currently available RAM amount in bytes */
	private long availableMemory;

	private MemoryInfo() {
		update();
	}

	/** @return RAM available In Bytes */
	private long getAvailableRamMemory() {
		// Available memory is MemFree plus Cached, with vals read in the order of keys. The kB
		// figures are scaled by 1024: MemFree 200000 and Cached 300000 give 512,000,000 bytes.
		String[] keys = { "MemFree:", "Cached:" };
		long[] vals = new long[keys.length];
		UtilsAdapter.readProcLines("/proc/meminfo", keys, vals);
		for (int i = 0; i < vals.length; i++) {
			vals[i] *= 1024;
		}
		return vals[0] + vals[1];
	}

	/**
	 * Synchronized so that only one instance is created; later calls return it without re-reading
	 * memory.
	 */
	public static synchronized MemoryInfo getInfo(Context context) {
		if (mInstance == null) {
			mContext = context;
			mInstance = new MemoryInfo();
		}
		return mInstance;
	}

	/** @return total RAM In Bytes */
	private long getTotalRamMemory() {
		// Same kB-to-bytes scaling as above: MemTotal 1000000 becomes 1,024,000,000.
		String[] keys = { "MemTotal:" };
		long[] vals = new long[keys.length];
		UtilsAdapter.readProcLines("/proc/meminfo", keys, vals);
		for (int i = 0; i < vals.length; i++) {
			vals[i] *= 1024;
		}
		return vals[0];
	}

	@Override
	public void update() {
		totalMemory = getTotalRamMemory();
		availableMemory = getAvailableRamMemory();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MemoryInfo))
			return false;
		MemoryInfo other = (MemoryInfo) obj;
		if (availableMemory != other.availableMemory)
			return false;
		if (totalMemory != other.totalMemory)
			return false;
		return true;
	}

	/** @return RAM available In Bytes */
	public long getAvailableMemory() {
		return availableMemory;
	}

	/** @return total RAM In Bytes */
	public long getTotalMemory() {
		return totalMemory;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XORing its high and low 32 bits before being combined
		// with the multiplier 31.
		result = prime * result + (int) (availableMemory ^ (availableMemory >>> 32));
		result = prime * result + (int) (totalMemory ^ (totalMemory >>> 32));
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MemoryInfo [totalMemory=").append(totalMemory).append(", availableMemory=").append(availableMemory).append("]");
		return builder.toString();
	}

}
