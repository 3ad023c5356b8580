/*
 * Callback for a parsed DataPacket; PacketDispatcher invokes it on its own thread.
 */
package brirorio.wvp.core.callback;

import brirorio.wvp.message.DataPacket;

public interface PacketListener {
    void onPacket(DataPacket packet);
}
