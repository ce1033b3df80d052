/*
 * Tests that NotifyServiceClient registers a sender with a fake push service once it connects, and
 * passes the service's notifications to the registered callback. The callback records each call in
 * received, in order. register returns false before the connection, so the test registers again
 * from the listener's connect callback. Idling the main looper delivers the connection and each
 * notification.
 */
package com.samsung.sta.mi.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.sta.mi.rm.service.notify.NotifyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceClientTest {
	private Application app;
	private NotifyService pushService;
	/**
	 * Records callback invocations in arrival order, so the final assertion checks both content
	 * and order.
	 */
	private final List<String> received = new ArrayList<String>();
	private final INotifyCallback.Stub callback = new INotifyCallback.Stub() {
		@Override
		public void onRegistration(boolean isNew, String senderId, String registrationId) {
			// A successful registration must come with a registration ID.
			assertNotNull(registrationId);
			received.add("registered " + senderId);
		}

		@Override
		public void onUnRegistration(boolean success, String senderId, String registrationId) {
			received.add("unregistered " + senderId);
		}

		@Override
		public void onNotification(List<String> experienceIds) {
			received.add("notified " + experienceIds);
		}
	};

	@Before
	public void setUp() {
		// the client is a process-wide singleton: each test starts with a new one
		ReflectionHelpers.setStaticField(NotifyServiceClient.class, "gObj", null);
		app = RuntimeEnvironment.getApplication();
		// Registers the fake push service that the client binds to; it records the calls made to
		// it.
		pushService = NotifyService.register(app);
	}

	@Test
	public void registrationOnConnectReachesThePushServiceAndNotificationsComeBack() {
		final NotifyServiceClient client = NotifyServiceClient.getInstance(app);
		// The service is not connected yet, so registration is refused.
		assertFalse(client.register("sender-1", callback));
		client.setListener("test", new NotifyServiceClient.INotifyServiceListener() {
			@Override
			public void onNotifyServiceConnected() {
				// In the connect callback the service is bound, so registration now succeeds.
				assertTrue(client.register("sender-1", callback));
			}

			@Override
			public void onNotifyServiceDisconnected() {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Only the successful registration reaches the push service; the refused one does not.
		assertEquals(Collections.singletonList("register sender-1"), pushService.calls);

		// The fake pushes a notification back through the callback registered above.
		pushService.notify(Collections.singletonList("exp-7"));
		shadowOf(Looper.getMainLooper()).idle();
		// Registration and notification arrive in that order, with the experience IDs in list
		// form.
		assertEquals(List.of("registered sender-1", "notified [exp-7]"), received);
	}
}
