package com.samsung.rcc.rtl;

/**
 * Timing, size and hash details of one transfer, keyed by the request id.
 */
public class DownloadInfo {
	public final int _id;
	
	/** Start time in String format*/
	public String startTime;
	/** End time in String format*/
	public String endTime;
	/** total time spent for download*/
	public double downloadTime;
	/** bytes actually downloaded */
	public long downloadSize;
	/** total expected bytes*/
	public long contentSize;
	/** md5 hash of content*/
	public String md5Hash;

	public DownloadInfo(int id) {
		this._id = id;
	}
}
