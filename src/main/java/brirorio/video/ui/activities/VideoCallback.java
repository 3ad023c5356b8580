/*
 * Routes indexed events from the video client onto the UI thread. Index 0 stops the session, 1
 * handles a disconnect, 2 forwards the value as message 43, and 3 updates the traffic text; any
 * other index is ignored.
 */
package brirorio.video.ui.activities;

import android.os.Message;

import brirorio.wvp.core.callback.IndexedCallback;

class VideoCallback implements IndexedCallback {

	final VideoActivity activity;

	VideoCallback(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexed(int index, final Object value) {
		Message msg;
		switch (index) {
		case 0:
			activity.runOnUiThread(new StopRunnable(this));
			break;
		case 1:
			// The index, always 1 here, is passed as the dialog type (retry).
			activity.runOnUiThread(new DisconnectRunnable(this,index));
			break;
		case 2:
			msg = activity.uiHandler.obtainMessage(43, value);
			// 发送消息
			activity.uiHandler.sendMessage(msg);
			break;
		case 3:
			activity.runOnUiThread(new SetStatusRunnable(this,value));
			break;
		}
	}

}
