/*
 * Timer task that posts message 42, on which the UI handler trims the bottom-left message text,
 * and logs each run.
 */
package brirorio.video.ui.activities;

import android.util.Log;

import java.util.TimerTask;

class MessageClearTask extends TimerTask {

	final VideoActivity activity;

	MessageClearTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(42);
		Log.e("VideoActivity", "SYSTEM_MSG_DELETE");
	}

}
