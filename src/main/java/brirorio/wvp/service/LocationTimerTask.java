/*
 * Timer job that LocationTracker.start schedules every intervalMs; each run asks the tracker to
 * queue its latest location.
 */
package brirorio.wvp.service;

import android.util.Log;

import java.util.TimerTask;

class LocationTimerTask
	extends TimerTask
{
	final LocationTracker tracker;

	LocationTimerTask(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void run()
	{
		Log.e("startTimer", "putLocationDataInSendQueue()");
		tracker.queueLocation();
	}
}
