package com.lorbebex.common.android.utils;

import android.os.Handler;

/**
 * Simple class that allows one to start and stop a repeatable task on the UI
 * thread.
 */

public class UiTimer implements Runnable
{
	/**
	 * A Handler built with no arguments binds to the Looper of the constructing thread, so
	 * construct the timer on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable task;
	private long mPeriod;
	private boolean isScheduled = false;
	
	/**
	 * Schedules the given task with an initial delay, a repetition period
	 * @param task The task to execute on the UI thread
	 * @param delay The number in milliseconds to delay before the first execution of the given task
	 * @param period The number in milliseconds to pause between subsequent executions of the task.
	 */
	public void schedule(Runnable task, long delay, long period)
	{
		synchronized( this )
		{
			this.task = task;
			// Pending posts are removed first, so rescheduling replaces the earlier schedule
			// instead of starting a second chain.
			mHandler.removeCallbacks(this);
			mPeriod = period;
			isScheduled = true;
			mHandler.postDelayed(this, delay);
		}
	}

	@Override
	public void run()
	{
		synchronized( this )
		{
			// A run dequeued before stop() took the lock ends here.
			if( !isScheduled )
			{
				return;
			}
			// The next run is posted before the task runs, so a task that calls stop() cancels
			// that post.
			mHandler.postDelayed( this, mPeriod );
			task.run();
		}
	}
	
	/**
	 * Stop this timer. Note that the timer can be stopped by any thread, but once
	 * stopped, should only be restarted by the timer that created and owns it.
	 */
	public void stop()
	{
		synchronized( this )
		{
			mHandler.removeCallbacks(this);
			isScheduled = false;
		}
	}
	
	public boolean isScheduled()
	{
		synchronized( this )
		{
			return isScheduled;
		}
	}
	
}
