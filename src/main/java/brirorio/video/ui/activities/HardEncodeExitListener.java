/*
 * Dialog button handler that finishes the encoding activity directly, without calling the video
 * client or the dialog.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

class HardEncodeExitListener implements DialogInterface.OnClickListener {

    final HardEncodeVideoActivity activity;

    HardEncodeExitListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
