package com.dranenor.tasks;

import android.os.AsyncTask;

/**
 * Cancels the attached task with interruption once the timeout passes. If this thread is
 * interrupted while sleeping, it ends without cancelling.
 */
public class TaskTimer extends Thread {
	private static final int MILLIS = 1000;
	
	private AsyncTask<?, Void, ?> task;
	private int timeout = 30 * MILLIS;

	/**
	 * Constructor - Timer to be started with tasks that may run indefinitely 
	 * 
	 * @param task
	 * 		The {@link AsyncTask} being attached to this timer
	 * @param timeoutInSeconds
	 * 		Timeout in seconds
	 */
	public TaskTimer(AsyncTask<?, Void, ?> task, int timeoutInSeconds) {
		this.task = task;
		// Zero or a negative value keeps the 30-second default.
		if (timeoutInSeconds > 0) {
			this.timeout = timeoutInSeconds * MILLIS;
		}
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(timeout);
			if (task != null) {
				task.cancel(true);
			}
		} catch (InterruptedException e) {}
	}
}
