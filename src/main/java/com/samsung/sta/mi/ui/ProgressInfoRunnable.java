/*
 * Base for progress entries that also carry work to run; subclasses supply run().
 */
package com.samsung.sta.mi.ui;

import com.samsung.sta.mi.ProgressInfo;

public abstract class ProgressInfoRunnable extends ProgressInfo implements Runnable {
	public ProgressInfoRunnable(int id, String message, int progress) {
		super(id, message, progress);
	}
}
