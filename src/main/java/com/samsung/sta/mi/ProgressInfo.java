/*
 * A progress report whose operation id is fixed while its message and percentage may be updated.
 */
package com.samsung.sta.mi;

public class ProgressInfo {
	public final int id;
	public String msg;
	public int progress;

	public ProgressInfo(int id, String msg) {
		this(id, msg, ProgressConstants.NO_PROGRESS);
	}

	public ProgressInfo(int id, String msg, int progress) {
		this.id = id;
		this.msg = msg;
		this.progress = progress;
	}

	/**
	 * Example: msg "Sync" with progress 40 gives "Sync 40%", and a null msg gives an empty string.
	 */
	public String toString() {
		if (msg != null) {
			if (progress != ProgressConstants.NO_PROGRESS) {
				return String.format("%s %d%%", msg, progress);
			}
			return msg;
		}

		return "";
	}
}
