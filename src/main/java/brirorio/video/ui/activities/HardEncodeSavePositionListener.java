/*
 * Applies the chosen video quality and preview resolution when the negative button is pressed:
 * stores both, saves the recorder settings, refreshes the resolution and restarts the camera
 * preview. Any other button does nothing.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;
import android.hardware.Camera.CameraInfo;

import brirorio.AppComm;

class HardEncodeSavePositionListener implements DialogInterface.OnClickListener {

    final HardEncodeVideoActivity activity;

    HardEncodeSavePositionListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                AppComm.recorder.videoQuality = activity.quality;
                switch (AppComm.audioPlayer.cameraFacing) {
                    case CameraInfo.CAMERA_FACING_BACK:
                        // Back and front cameras keep separate saved positions, each being the row
                        // index picked in the preview list.
                        AppComm.recorder.setPreference("main_preview_position", String.valueOf(activity.selectedResolution));
                        break;
                    case CameraInfo.CAMERA_FACING_FRONT:
                        AppComm.recorder.setPreference("assist_preview_position", String.valueOf(activity.selectedResolution));
                        break;
                }
                AppComm.recorder.save(activity);
                activity.updateResolution();
                // The camera is reopened into the GL renderer, as a camera switch does.
                AppComm.videoClient.pauseRendering();
                // Rendering stays paused while the camera is released and reopened on the same
                // facing, and resumes only after the preview restarts.
                AppComm.videoClient.releaseCamera();
                AppComm.videoClient.restartPreviewWithRenderer(AppComm.audioPlayer.cameraFacing);
                AppComm.videoClient.resumeRendering();
                break;
        }
    }
}
