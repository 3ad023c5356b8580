/*
 * Timer task that posts message 40 to the video activity's UI handler, which then shows the
 * background-recording toast.
 */
package brirorio.video.ui.activities;

import java.util.TimerTask;

class BackgroundRecordTask extends TimerTask {

	final VideoActivity activity;

	BackgroundRecordTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 发送时间到时消息
		activity.uiHandler.sendEmptyMessage(40);
	}

}
