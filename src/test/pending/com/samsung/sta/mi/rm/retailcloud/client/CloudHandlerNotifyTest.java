package com.samsung.sta.mi.rm.retailcloud.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.sta.mi.notify.NotifyServiceClient;
import com.samsung.sta.mi.rm.service.notify.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CloudHandlerNotifyTest {

	@Test
	public void pushRegistrationReachesTheNotifyServiceWithTheSenderId() throws Exception {
		Field client = NotifyServiceClient.class.getDeclaredField("gObj");
		client.setAccessible(true);
		client.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		NotifyService pushService = NotifyService.register(app);
		Field senderId = CloudHandler.class.getDeclaredField("SENDER_ID");
		senderId.setAccessible(true);

		CloudHandler.getInstance(app);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.singletonList("register " + senderId.get(null)), pushService.calls);
		// TODO(issue 4, at integration): with an activated experience and the content server
		// stand-in, pushService.notify(ids of the current experience) must lead to a sync request
		// reaching that server.
	}
}
