/*
 * Commits the quality picked on the video settings screen: copies it into the recorder, saves the
 * recorder settings, then refreshes the screen's summaries, whichever button index arrives.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

import brirorio.AppComm;

class VideoSettingConfirmListener implements DialogInterface.OnClickListener {

    final VideoSettingActivity activity;

    VideoSettingConfirmListener(VideoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppComm.recorder.videoQuality = activity.quality;
        AppComm.recorder.save(activity);
        activity.refreshSummaries();
    }
}
