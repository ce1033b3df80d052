package com.samsung.sta.mi.rm.retailcloud.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.sta.mi.notify.NotifyServiceClient;
import com.samsung.sta.mi.rm.service.notify.NotifyService;
import com.samsung.sta.mi.storage.RMSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CloudHandlerNotifyTest {

	@Test
	public void pushRegistrationReachesTheNotifyServiceWithTheSenderId() {
		// process-wide singletons keep the context of an earlier test
		ReflectionHelpers.setStaticField(NotifyServiceClient.class, "gObj", null);
		ReflectionHelpers.setStaticField(CloudHandler.class, "gObj", null);
		Application app = RuntimeEnvironment.getApplication();
		RMSettings.getInstance(app).setSetting("content_server_ip_port", "http://127.0.0.1:9");
		NotifyService pushService = NotifyService.register(app);

		CloudHandler.getInstance(app);
		shadowOf(Looper.getMainLooper()).idle();

		String senderId = ReflectionHelpers.getStaticField(CloudHandler.class, "SENDER_ID");
		assertEquals(Collections.singletonList("register " + senderId), pushService.calls);
		// Still to join at integration (issue 4's content server stand-in and activation):
		// pushService.notify(ids of the current experience) must lead to a sync request reaching
		// that server.
	}
}
