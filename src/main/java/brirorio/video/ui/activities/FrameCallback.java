/*
 * Packet listener that forwards each received packet to the video activity's UI handler as message
 * 43, so the packet is handled on the UI thread.
 */
package brirorio.video.ui.activities;

import android.os.Message;

import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.message.DataPacket;

class FrameCallback implements PacketListener {

	final VideoActivity activity;

	FrameCallback(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPacket(DataPacket packet) {
		Message msg;
		msg = activity.uiHandler.obtainMessage(43, packet);
		// 发送消息
		activity.uiHandler.sendMessage(msg);
	}

}
