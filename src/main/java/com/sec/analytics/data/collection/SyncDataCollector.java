package com.sec.analytics.data.collection;

/**
 * A data set read on request: update() refreshes it in place.
 */
public interface SyncDataCollector {

	void update();
}
