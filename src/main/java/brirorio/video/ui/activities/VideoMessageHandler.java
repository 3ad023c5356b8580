/*
 * Handles the video activity's UI messages by code: 44 hides the display rectangle, 40 shows the
 * background-recording toast, 42 trims the bottom-left text and stops the log timer once it is
 * empty, and 43 shows or draws a chat message.
 */
package brirorio.video.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import brirorio.wvp.message.ChatMessage;
import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.ToastHelper;

class VideoMessageHandler extends Handler {

	final VideoActivity activity;

	VideoMessageHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String msgStr;
		switch (msg.what) {
		case 44:
			activity.displayRect.setVisibility(View.GONE);
			break;
		case 40:
			ToastHelper.show(activity, "速觅直播正在后台拍摄！",
					false);
			break;
		case 42:
			msgStr = activity.leftBottomMsgText.getText().toString();
			activity.leftBottomMsgText.setText(ByteUtils
					.removeLastLine(msgStr));
			if (activity.leftBottomMsgText.getText() == null
					|| activity.leftBottomMsgText.getText().toString().equals("\n")
					|| activity.leftBottomMsgText.getHeight() < 0) {
				activity.stopLogTimer();
			}
			break;
		case 43:
			ChatMessage rcvMsg = (ChatMessage) msg.obj;

			msgStr = rcvMsg.content;
			String type = rcvMsg.type;

			// DrawRect messages carry rectangle data in their content and are drawn on screen
			// instead of being listed.
			if (!type.isEmpty() && type.equals("DrawRect")) {
				String rectStr = msgStr;
				activity.flashDisplayRect(rectStr);
				break;
			}

			// Content longer than 20 characters is cut to its first 20 plus "...", so a
			// 25-character message shows as 23 characters.
			msgStr = msgStr.length() > 20 ? msgStr.substring(0, 20) + "..."
					: msgStr;
			msgStr = rcvMsg.senderName + ": " + msgStr + "\n";

			// Keeps characters 11 to 18 of the time string; this is the HH:mm:ss part of a
			// yyyy-MM-dd HH:mm:ss layout, and a shorter string throws
			// StringIndexOutOfBoundsException.
			String timeStr = rcvMsg.time.substring(11, 19);
			activity.logBuffer.append(rcvMsg.senderName + " " + timeStr + ": "
					+ rcvMsg.content + "\n");
			String oldMsgStr = activity.leftBottomMsgText.getText()
					.toString();
			activity.leftBottomMsgText.setText(ByteUtils
					.trimLines(msgStr + oldMsgStr));
			activity.refreshMessageList();
			break;
		}
	}
	
}
