/*
 * Checks that a DataPoller keeps polling after its collector's update throws. The first update
 * fails and later ones succeed, and the change listener must be called within 5 seconds.
 */
package com.sec.analytics.data.collection;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DataPollerTest {

	@Test
	public void pollingGoesOnAfterAFailedUpdate() throws Exception {
		final CountDownLatch changed = new CountDownLatch(1);
		DataPoller poller = new DataPoller(new SyncDataCollector() {
			// Set on the first update, so only that one throws.
			private boolean failed;

			@Override
			public void update() {
				if (!failed) {
					failed = true;
					throw new IllegalStateException("source not ready");
				}
			}
		}, new DataPoller.OnChangeListener() {
			@Override
			public void onChange(SyncDataCollector data) {
				changed.countDown();
			}
		}, 1);

		poller.startPolling();
		try {
			assertTrue(changed.await(5, TimeUnit.SECONDS));
		} finally {
			// In finally so polling is stopped even when the wait fails.
			poller.stopPolling();
		}
	}
}
