/*
 * Applies the preview settings dialog when its negative button is pressed. It saves the chosen
 * quality and, by camera facing, the chosen resolution position, then refreshes the resolution and
 * restarts the preview so the new values take effect.
 */
package brirorio.video.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera.CameraInfo;

import brirorio.AppComm;

class PreviewPositionDialogListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	PreviewPositionDialogListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {

		// Only the negative button applies changes; any other button does nothing here.
		case AlertDialog.BUTTON_NEGATIVE:
			AppComm.recorder.videoQuality = activity.qualityValue;
			// The back camera's choice goes under main_preview_position and the front camera's
			// under assist_preview_position; any other facing stores no position.
			switch (AppComm.audioPlayer.cameraFacing) {
			case CameraInfo.CAMERA_FACING_BACK:
				AppComm.recorder
						.setPreference("main_preview_position",
								activity.resolutionValue + "");
				break;
			case CameraInfo.CAMERA_FACING_FRONT:
				AppComm.recorder
						.setPreference("assist_preview_position",
								activity.resolutionValue + "");
				break;
			}
			AppComm.recorder.save(activity);
			activity.updateResolution();
			// The preview is stopped before it restarts with the current facing and surface, so it
			// picks up the saved resolution.
			AppComm.videoClient.stopPreview();
			AppComm.videoClient.startPreview(
					AppComm.audioPlayer.cameraFacing, activity.surfaceHolder);
			break;
		}
	}

}
