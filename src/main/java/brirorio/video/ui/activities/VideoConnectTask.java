/*
 * Connects the video activity through a progress view. onShow starts the session, and onHide
 * starts recording and shows a toast on success; on failure it stops any recording and shows a
 * toast.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;
import brirorio.ViewListener;
import brirorio.video.ui.widget.TaskResult;
import brirorio.wvp.service.ToastHelper;

/**
 * Connects on the task thread; startSession() returns a boolean, carried as the string "true" or
 * "false".
 */
class VideoConnectTask implements ViewListener {

	final VideoActivity activity;

	VideoConnectTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(Object sender, TaskResult tr) {
		tr.result = String.valueOf(AppComm.videoClient.startSession());
	}

	@Override
	public void onHide(Object sender, TaskResult tr) {
		// Cancelling the connection attempt closes the video activity.
		if (tr.cancelled) {
			activity.finish();
		} else if (tr.error == null) {
			if (tr.result.equals("true")) {
				activity.startRecording();
				ToastHelper.show(activity,
						"成功连接到服务器", true);
			} else {
				if (AppComm.videoClient.isConnected()) {
					activity.stopRecording();
				}
				ToastHelper.show(activity, "连接网络失败", true);
			}
		} else {
			// A recorded error also finishes the activity, unlike a plain "false" result, which
			// keeps the activity open.
			if (AppComm.videoClient.isConnected())
				activity.stopRecording();
			ToastHelper.show(activity, tr.error.toString(), true);
			activity.finish();
		}
	}

}
