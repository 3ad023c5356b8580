/*
 * Dialog button handler for the video settings screen that only dismisses the dialog, leaving the
 * recorder's saved quality as it was.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class VideoSettingDismissListener implements DialogInterface.OnClickListener {
    final VideoSettingActivity activity;

    VideoSettingDismissListener(VideoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
