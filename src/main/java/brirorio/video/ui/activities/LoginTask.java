/*
 * Login task for AppSettingActivity, run through a progress view: onShow logs in with the entered
 * credentials and then collects camera info for the activity's cameraInfoListener, and onHide acts
 * on the TaskResult.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;
import brirorio.ViewListener;
import brirorio.video.support.CameraInfoCollector;
import brirorio.video.ui.widget.TaskResult;
import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.ToastHelper;

class LoginTask implements ViewListener {

	final AppSettingActivity activity;

	LoginTask(AppSettingActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public void onShow(Object sender, TaskResult tr) {
		tr.result = AppComm.loginClient.login(activity.serverHost, activity.serverPort,
				ByteUtils.encode(activity.userName), activity.userName,
				ByteUtils.encode(activity.enteredPassword), activity.enteredPassword);
		// Camera info is collected whether or not the login succeeded.
		CameraInfoCollector cameraInfoCollector = new CameraInfoCollector();
		cameraInfoCollector.setListener(activity.cameraInfoListener);
		cameraInfoCollector.collectCameraInfo(activity);
	}

	@Override
	public void onHide(Object sender, TaskResult tr) {
		// A cancelled task does nothing, so the user stays on the settings screen.
		if (tr.cancelled) {
			return;
		}

		if (tr.error == null) {
			// A null result means the login succeeded, so the video activity opens and this one
			// finishes; a non-null result is toasted as the error.
			if (tr.result == null) {
				ActivityLauncher.launch(false, activity,
						VideoActivity.class);
				activity.finish();
			} else {
				ToastHelper.show(activity, tr.result.toString(), true);
			}
		} else {
			ToastHelper.show(activity, tr.error.toString(), true);
		}

	}

}
