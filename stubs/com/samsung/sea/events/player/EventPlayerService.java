/*
 * Stand-in for the event player app's service (com.samsung.sea.events.player/.EventPlayerService),
 * which plays the content of a retail event. It records what it is sent and which event it plays;
 * register(context) makes it the binder that events.EventPlayer connects to under Robolectric.
 */
package com.samsung.sea.events.player;

import android.content.Context;

import com.samsung.sta.mi.events.IEventPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServiceHost;

public class EventPlayerService extends IEventPlayer.Stub {

	/** Calls received in order: "start ID" or "stop". */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private volatile String mPlaying;

	public static EventPlayerService register(Context context) {
		EventPlayerService service = new EventPlayerService();
		ServiceHost.register(context, "com.samsung.sea.events.player",
				"com.samsung.sea.events.player.EventPlayerService", service);
		return service;
	}

	/** The event being played, or null when stopped. */
	public String getPlaying() {
		return mPlaying;
	}

	@Override
	public boolean start(String id) {
		calls.add("start " + id);
		mPlaying = id;
		return id != null;
	}

	@Override
	public boolean stop() {
		calls.add("stop");
		mPlaying = null;
		return true;
	}
}
