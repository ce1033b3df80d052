/*
 * Stand-in for the push notification app's service (com.samsung.sta.mi.rm.service.notify
 * /.NotifyService): it registers senders for push messages, answers each registration with a new
 * registration id, and passes pushed notifications on to the registered callbacks. Callbacks are
 * one-way calls, so they arrive later on the main looper. It records what it is sent;
 * register(context) makes it the binder that notify.NotifyServiceClient connects to under
 * Robolectric.
 */
package com.samsung.sta.mi.rm.service.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.sta.mi.notify.INotifyCallback;
import com.samsung.sta.mi.notify.INotifyService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServiceHost;

public class NotifyService extends INotifyService.Stub {

	/** Calls received in order: "register SENDER" or "unregister SENDER". */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private final Map<String, INotifyCallback> mCallbacks = new ConcurrentHashMap<String, INotifyCallback>();
	private final Map<String, String> mRegistrationIds = new ConcurrentHashMap<String, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static NotifyService register(Context context) {
		NotifyService service = new NotifyService();
		ServiceHost.register(context, "com.samsung.sta.mi.rm.service.notify",
				"com.samsung.sta.mi.rm.service.notify.NotifyService", service);
		return service;
	}

	@Override
	public boolean register(final String senderId, final INotifyCallback callback) {
		calls.add("register " + senderId);
		if (senderId == null || callback == null) {
			return false;
		}
		final String registrationId = UUID.randomUUID().toString();
		mCallbacks.put(senderId, callback);
		mRegistrationIds.put(senderId, registrationId);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onRegistration(true, senderId, registrationId);
				} catch (RemoteException ignored) {
				}
			}
		});
		return true;
	}

	@Override
	public boolean unregister(final String senderId, INotifyCallback callback) {
		calls.add("unregister " + senderId);
		final INotifyCallback registered = mCallbacks.remove(senderId);
		final String registrationId = mRegistrationIds.remove(senderId);
		if (registered == null) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					registered.onUnRegistration(true, senderId, registrationId);
				} catch (RemoteException ignored) {
				}
			}
		});
		return true;
	}

	/** Pushes a notification for the given experience ids (null: for all) to every registered sender. */
	public void notify(final List<String> experienceIds) {
		for (final INotifyCallback callback : mCallbacks.values()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						callback.onNotification(experienceIds);
					} catch (RemoteException ignored) {
					}
				}
			});
		}
	}
}
