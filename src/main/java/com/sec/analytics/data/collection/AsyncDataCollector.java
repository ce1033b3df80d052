package com.sec.analytics.data.collection;

/**
 * A data source that reports each change as it happens to one listener.
 */
public interface AsyncDataCollector<T> {

	public static interface OnChangeListener<T> {

		/**
		 * Called once for each change the source reports.
		 */
		void onChange(T data);
	}

	/**
	 * Replaces the listener; null stops the reporting.
	 */
	void setOnChangeListener(OnChangeListener<T> listener);
}
