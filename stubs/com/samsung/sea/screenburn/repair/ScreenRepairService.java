/*
 * Stand-in for the screen repair app's service
 * (com.samsung.sea.screenburn.repair/.ScreenRepairService), which runs a screen-burn repair pattern
 * at night. It records what it is sent and whether it is repairing; register(context) makes it the
 * binder that screenburn.ScreenRepair connects to under Robolectric.
 */
package com.samsung.sea.screenburn.repair;

import android.content.Context;

import com.samsung.sta.mi.screenburn.IScreenRepair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServiceHost;

public class ScreenRepairService extends IScreenRepair.Stub {

	/** Calls received in order: "start" or "stop". */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private volatile boolean mRepairing;

	public static ScreenRepairService register(Context context) {
		ScreenRepairService service = new ScreenRepairService();
		ServiceHost.register(context, "com.samsung.sea.screenburn.repair",
				"com.samsung.sea.screenburn.repair.ScreenRepairService", service);
		return service;
	}

	public boolean isRepairing() {
		return mRepairing;
	}

	@Override
	public boolean start() {
		calls.add("start");
		mRepairing = true;
		return true;
	}

	@Override
	public boolean stop() {
		calls.add("stop");
		mRepairing = false;
		return true;
	}
}
