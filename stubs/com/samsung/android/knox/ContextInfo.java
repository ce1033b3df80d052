package com.samsung.android.knox;

import android.os.Process;

/**
 * Stand-in for the device vendor's caller description handed to its enterprise services (a device
 * SDK class, not available off the device): the calling uid.
 */
public class ContextInfo {

	public final int mCallerUid;

	public ContextInfo() {
		mCallerUid = Process.myUid();
	}
}
