/*
 * Runs the encoding screen's UI updates on the handler's thread, keyed by message code: 40 shows a
 * background-recording toast, 42 drops the last overlay line and stops the timer once the text is
 * spent, MSG_HIDE_RECT hides the drawn rectangle, and 43 either draws a rectangle or adds a chat
 * line. MessageTimerTask sends 42, and the frame and core listeners send 43.
 */
package brirorio.video.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import brirorio.wvp.message.ChatMessage;
import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.ToastHelper;

class HardEncodeMessageHandler extends Handler {
    final HardEncodeVideoActivity activity;

    HardEncodeMessageHandler(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 40:
                ToastHelper.show(activity, "速觅直播正在后台拍摄！", false);
                break;
            case 42:
                String message = activity.messageText.getText().toString();
                activity.messageText.setText(ByteUtils.removeLastLine(message));
                if (activity.messageText.getText() != null) {
                    // The timer stops once only a newline is left or the view reports a negative
                    // height.
                    if ("\n".equals(activity.messageText.getText().toString()) || activity.messageText.getHeight() < 0) {
                        activity.cancelTimer();
                    }
                } else {
                    activity.cancelTimer();
                }
                break;
            case HardEncodeVideoActivity.MSG_HIDE_RECT:
                activity.displayRect.setVisibility(View.GONE);
                break;
            case 43:
                ChatMessage chatMsg = (ChatMessage) msg.obj;
                String msgText = chatMsg.content;

                String kind = chatMsg.type;
                // A DrawRect message carries the rectangle in its content and never reaches the
                // text overlay.
                if (!kind.isEmpty() && kind.equals("DrawRect")) {
                    activity.showRect(msgText);
                } else {
                    // The on-screen text keeps 20 characters plus "..."; the full text goes to
                    // systemMsg.
                    if (msgText.length() > 20) {
                        msgText = msgText.substring(0, 20) + "...";
                    }
                    String showMessage = chatMsg.senderName + ": " + msgText + "\n";
                    // substring(11, 19) takes eight characters as the clock part, so time must
                    // have at least 19 characters or this throws.
                    activity.systemMsg.append(chatMsg.senderName + " " + chatMsg.time.substring(11, 19) + ": " +
                            chatMsg.content + "\n");
                    String oldMessage = activity.messageText.getText().toString();
                    // The new line goes on top: it is prepended to the old text before trimLines
                    // is applied.
                    showMessage += oldMessage;
                    activity.messageText.setText(ByteUtils.trimLines(showMessage));
                    activity.refreshMessages();
                }
                break;
        }
    }
}
