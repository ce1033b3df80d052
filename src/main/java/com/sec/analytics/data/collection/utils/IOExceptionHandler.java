package com.sec.analytics.data.collection.utils;

import android.util.Log;

import java.io.IOException;

/**
 * Runs an input-to-output job and handles its IOExceptions: what was opened is always closed,
 * and a failure is logged instead of thrown.
 */
public class IOExceptionHandler {

	private static final String TAG = "IOExceptionHandler";

	/**
	 * The steps of one job: open both ends, process, flush the output, close both ends.
	 */
	public static interface IOProcessors<I, O> {

		I openIn() throws IOException;

		O openOut() throws IOException;

		void process(I in, O out) throws IOException;

		void flush(O out) throws IOException;

		void closeIn(I in) throws IOException;

		void closeOut(O out) throws IOException;
	}

	public static <I, O> void process(final IOProcessors<I, O> processors) {
		I in = null;
		O out = null;
		try {
			in = processors.openIn();
			out = processors.openOut();
			processors.process(in, out);
			// Flushed only when processing succeeded; after a failure the output is closed without
			// a flush.
			processors.flush(out);
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} finally {
			// The output is closed before the input. Each close is caught on its own, so a failing
			// closeOut still lets the input close. Runtime exceptions still propagate after both
			// closes.
			if (out != null) {
				try {
					processors.closeOut(out);
				} catch (IOException e) {
					Log.e(TAG, "closeOut: " + e.getMessage());
				}
			}
			if (in != null) {
				try {
					processors.closeIn(in);
				} catch (IOException e) {
					Log.e(TAG, "closeIn: " + e.getMessage());
				}
			}
		}
	}
}
