package brirorio.video.ui.activities;

import brirorio.AppComm;

/**
 * Holds the event id, which is passed on to the retry dialog.
 */
class HardEncodeDisconnectRunnable implements Runnable {
    final HardEncodeCoreListener owner;
    private final int xmlParameters;

    HardEncodeDisconnectRunnable(HardEncodeCoreListener owner, int i) {
        this.owner = owner;
        xmlParameters = i;
    }

    @Override
    public void run() {
        if (AppComm.videoClient.isConnected()) {
            owner.activity.stopSendingVideo();
        }
        AppComm.videoClient.stopSession();
        // With auto reconnect on it retries at once; otherwise it asks the user to retry.
        if (AppComm.recorder.autoConnect) {
            owner.activity.showConnecting();
        } else {
            owner.activity.showConfirmDialog(xmlParameters, "连接中断", "连接中断，如需重新连接请点击“重试”按钮。");
        }
    }
}
