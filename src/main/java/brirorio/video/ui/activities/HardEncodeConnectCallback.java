/*
 * Drives the server connection behind a loading view: onShow runs the session start and stores its
 * boolean outcome as text, and onHide reads that text to start sending video or to report failure.
 * A cancelled or erroring attempt closes the encoding screen, while a plain false outcome keeps it
 * open.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;
import brirorio.ViewListener;
import brirorio.video.ui.widget.TaskResult;
import brirorio.wvp.service.ToastHelper;

class HardEncodeConnectCallback implements ViewListener {

    final HardEncodeVideoActivity activity;

    HardEncodeConnectCallback(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(Object sender, TaskResult result) {
        // The outcome becomes the string "true" or "false", which onHide compares against "true".
        result.result = String.valueOf(AppComm.videoClient.startSession());
    }

    @Override
    public void onHide(Object sender, TaskResult result) {
        if (result.cancelled) {
            activity.finish();
        } else {
            if (result.error == null) {
                String status = result.result;
                if (status.equals("true")) {
                    activity.startSendingVideo();
                    ToastHelper.show(activity, "成功连接到服务器", true);
                    AppComm.videoClient.onConnected();
                } else {
                    if (AppComm.videoClient.isConnected()) {
                        activity.stopSendingVideo();
                    }
                    ToastHelper.show(activity, "连接网络失败", true);
                }
            } else {
                // Sending is stopped only while the client still reports a connection, before the
                // error text is shown and the screen closes.
                if (AppComm.videoClient.isConnected()) {
                    activity.stopSendingVideo();
                }
                ToastHelper.show(activity, result.error.toString(), true);
                activity.finish();
            }
        }
    }
}
