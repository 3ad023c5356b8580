/*
 * Quits the whole app from a dialog button: stops sending if connected, releases the video client,
 * dismisses the dialog, finishes the activity, then kills its own process.
 */
package brirorio.video.ui.activities;

import android.content.DialogInterface;

import brirorio.AppComm;

class HardEncodeQuitListener implements DialogInterface.OnClickListener {

    final HardEncodeVideoActivity activity;

    HardEncodeQuitListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (AppComm.videoClient.isConnected()) {
            activity.stopSendingVideo();
        }
        AppComm.videoClient.release(activity);
        dialog.dismiss();
        activity.finish();
        // Killing the process comes last, so nothing after it runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
