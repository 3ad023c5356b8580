/*
 * Ends the video session on the UI thread for core event 0, first stopping outgoing video if the
 * client still reports a connection.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;

class HardEncodeReleaseRunnable implements Runnable {
    final HardEncodeCoreListener owner;

    HardEncodeReleaseRunnable(HardEncodeCoreListener hardEncodeCoreListener) {
        owner = hardEncodeCoreListener;
    }

    @Override
    public void run() {
        if (AppComm.videoClient.isConnected()) {
            owner.activity.stopSendingVideo();
        }
        AppComm.videoClient.stopSession();
    }
}
