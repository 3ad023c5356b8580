/*
 * Passes each incoming packet to the activity's handler as message 43, moving it onto the
 * handler's thread.
 */
package brirorio.video.ui.activities;

import android.os.Message;

import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.message.DataPacket;

class HardEncodeFrameListener implements PacketListener {

    final HardEncodeVideoActivity activity;

    HardEncodeFrameListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPacket(DataPacket packet) {
        // The handler casts message 43's object to ChatMessage, so the packet must be one.
        Message msg = activity.handler.obtainMessage(43, packet);
        activity.handler.sendMessage(msg);
    }
}
