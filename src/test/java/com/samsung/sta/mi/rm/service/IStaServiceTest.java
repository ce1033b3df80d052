/*
 * Checks that IStaService calls and IStatusCallback callbacks work through Parcel transactions.
 * remote() wraps the service Stub in a plain Binder that only forwards transact. asInterface
 * therefore hands back a proxy, and every call is marshalled as it would be for another process.
 * The test checks a return value, a boolean, that the callback object comes back unchanged, and
 * the order in which the service records calls and callback statuses.
 */
package com.samsung.sta.mi.rm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IStaServiceTest {

	/** Reaches the service only through transactions, as a client in another process does. */
	private static IBinder remote(final Binder service) {
		// This Binder has no attached interface, so asInterface cannot find the local Stub through
		// it and builds the generated proxy.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void callsAndCallbacksCrossTheBinder() throws RemoteException {
		final List<String> calls = new ArrayList<String>();
		final IStatusCallback[] callbacks = new IStatusCallback[1];
		IStaService.Stub service = new IStaService.Stub() {
			public void forceSync() {}
			public void setCallback(IStatusCallback callback) throws RemoteException {
				callbacks[0] = callback;
				// The service calls back from inside setCallback, so the callback's status is
				// recorded during setCallback, after the validatePassword entry.
				callback.updateStatus(1002, "activating", -1);
			}
			public boolean requirePassword() { return false; }
			public int validateDevPassword(String devPassword) { return 0; }
			public int validatePassword(String a, String b, String c) {
				calls.add(a + "/" + b + "/" + c);
				return 42;
			}
			public int validateQAPassword(String devQAPassword) { return 0; }
			public void startDecryption() {}
			public void switchExperience() {}
			public void fetchRetailContent() {}
			public void startComplianceMonitoring() {}
			public void uninstall() {}
			public void resetComplianceAlarm() {}
		};
		IStatusCallback callback = new IStatusCallback.Stub() {
			public void updateStatus(int dialogId, String msg, int progress) {
				calls.add(dialogId + ":" + msg + ":" + progress);
			}
			public void removeStatus(int dialogId) {}
		};

		IStaService proxy = IStaService.Stub.asInterface(remote(service));

		assertEquals(42, proxy.validatePassword("US", "RETAIL", "pw"));
		assertFalse(proxy.requirePassword());
		proxy.setCallback(callback);
		// The callback comes back to the service as the same object, because client and service
		// share this process.
		assertSame(callback, callbacks[0]);
		// The order shows validatePassword ran first and the callback second, each through the
		// proxy.
		assertEquals("[US/RETAIL/pw, 1002:activating:-1]", calls.toString());
	}
}
