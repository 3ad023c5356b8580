/*
 * Handles a dropped connection on the UI thread: stops sending if still connected, ends the
 * session, then reconnects at once when auto-connect is set, or otherwise asks the user to retry.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;

/**
 * Holds the dialog type that the retry dialog is shown with.
 */
class HardEncodeDisconnectRunnable implements Runnable {
    final HardEncodeCoreListener owner;
    private final int dialogType;

    HardEncodeDisconnectRunnable(HardEncodeCoreListener owner, int dialogType) {
        this.owner = owner;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        if (AppComm.videoClient.isConnected()) {
            owner.activity.stopSendingVideo();
        }
        AppComm.videoClient.stopSession();
        if (AppComm.recorder.autoConnect) {
            owner.activity.showConnecting();
        } else {
            owner.activity.showConfirmDialog(dialogType, "连接中断", "连接中断，如需重新连接请点击“重试”按钮。");
        }
    }
}
