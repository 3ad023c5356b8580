/*
 * UI-thread runnable for a session stop: it stops recording if the client is still connected, then
 * ends the session in every case.
 */
package brirorio.video.ui.activities;

import brirorio.AppComm;

class StopRunnable implements Runnable {
	
	final VideoCallback dispatcher;
	
	StopRunnable(VideoCallback dispatcher){
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		if (AppComm.videoClient.isConnected()) {
			dispatcher.activity.stopRecording();
		}
		AppComm.videoClient.stopSession();
	}

}
