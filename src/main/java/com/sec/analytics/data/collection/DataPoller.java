package com.sec.analytics.data.collection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @see DataPoller#startPolling startPolling
 */
public class DataPoller {

	/**
	 * Called on the poller's own executor thread, never on the thread that calls startPolling.
	 */
	public static interface OnChangeListener {

		/**
		 * Invoked when data is refreshed.
		 * 
		 * @param data
		 *            refreshed data set.
		 */
		void onChange(final SyncDataCollector data);
	}

	private boolean isExecuting;
	private final long pollingInterval;
	private final SyncDataCollector syncDataCollector;
	private final OnChangeListener listener;
	private ScheduledExecutorService executor;

	/**
	 * Creates poller from given data collector, listener and polling interval.
	 * Polling interval indicates how frequently data should be refreshed before
	 * notifying listeners by invoking their {@link OnChangeListener#onChange
	 * onChange} callback using data set.
	 * 
	 * 
	 * @param syncDataCollector
	 *            data source.
	 * @param listener
	 *            on change event listener.
	 * @param pollingInterval
	 *            polling interval in second(s).
	 * @throws IllegalArgumentException
	 *             if syncDataCollector or listener is null, or pollingInterval
	 *             less than 1.
	 */
	public DataPoller(final SyncDataCollector syncDataCollector,
			final OnChangeListener listener, final long pollingInterval) {
		super();
		if (syncDataCollector == null || listener == null || pollingInterval < 1) {
			throw new IllegalArgumentException();
		}
		this.syncDataCollector = syncDataCollector;
		this.listener = listener;
		this.pollingInterval = pollingInterval;

	}

	/**
	 * Starts data polling and notify listener with fresh data set on each
	 * iteration according to polling interval.
	 */
	public synchronized void startPolling() {

		System.out.println("startPolling");

		// Repeated starts while running are ignored, so at most one executor and one schedule
		// exist at a time.
		if (!isExecuting) {

			executor = Executors.newSingleThreadScheduledExecutor();

			// An initial delay of 0 runs the first update at once. Runs never overlap, and a run
			// slower than pollingInterval only delays the next one. Any exception escaping run()
			// would cancel all later runs, so update() runs inside the try too.
			executor.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					try {
						syncDataCollector.update();
						listener.onChange(syncDataCollector);
					} catch (Exception e) {
						// Should not allow rest of polling to fail in case of
						// update or onChange throws some error. Hence, put it under
						// try-catch block.
						e.printStackTrace();
					}
				}
			}, 0, pollingInterval, TimeUnit.SECONDS);

			isExecuting = true;

		} else {
			System.out.println("Already executing");
		}

	}

	/**
	 * Stops data polling.
	 */
	public synchronized void stopPolling() {
		System.out.println("stopPolling");
		// Precondition: startPolling must have run first, since executor is only assigned there.
		// shutdownNow interrupts the iteration in progress.
		executor.shutdownNow();

		try {
			// Enough to check termination until current iteration.
			boolean terminated = executor.awaitTermination(500,
					TimeUnit.MILLISECONDS);
			// Prints false when the current iteration did not finish within 500 ms; the flag below
			// is cleared either way.
			System.out.println(terminated);
			// Skipped if the wait is interrupted; the poller then stays marked as executing and
			// startPolling will not schedule again.
			isExecuting = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataPoller [pollingInterval=").append(pollingInterval)
				.append(", syncDataCollector=").append(syncDataCollector)
				.append(", listener=").append(listener).append("]");
		return builder.toString();
	}

}
