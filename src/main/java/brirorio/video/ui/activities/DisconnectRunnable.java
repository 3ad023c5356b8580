/*
 * Handles a dropped connection on the UI thread: stops recording if still connected and ends the
 * session. It then shows the connecting dialog when autoConnect is set, or otherwise a confirm
 * dialog of the given type that offers a retry.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;

class DisconnectRunnable implements Runnable {

	final VideoCallback dispatcher;
	private final int dialogType;
	
	DisconnectRunnable(VideoCallback dispatcher,int dialogType){
		this.dispatcher = dispatcher;
		this.dialogType = dialogType;
	}
	
	@Override
	public void run() {
		if (AppComm.videoClient.isConnected()) {
			dispatcher.activity.stopRecording();
		}
		AppComm.videoClient.stopSession();
		if (AppComm.recorder.autoConnect)
			dispatcher.activity.showConnectingDialog();
		else {
			String message = "连接中断，如需重新连接请点击“重试”按钮。";
			dispatcher.activity.showConfirmDialog(dialogType, "连接中断", message);
		}
	}
}
