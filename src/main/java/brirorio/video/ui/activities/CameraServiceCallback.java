/*
 * Acts on the camera service result for AppSettingActivity: on failure it shows a toast and closes
 * the activity, and on success it loads the audio player's settings and then initialises it with
 * the activity.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;
import brirorio.ToggleListener;
import brirorio.wvp.service.ToastHelper;

class CameraServiceCallback implements ToggleListener {

	final AppSettingActivity activity;

	CameraServiceCallback(AppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean value) {
		if (!value) {
			ToastHelper.show(activity,
					"获取相机服务失败，请重试或重启系统", false);
			activity.finish();
		} else {
			// loadSettings must run before init.
			AppComm.audioPlayer.loadSettings();
			AppComm.audioPlayer.init(activity);
		}

	}

}
