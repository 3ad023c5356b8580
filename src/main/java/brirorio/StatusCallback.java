package brirorio;

import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.message.DataPacket;

/**
 * Forwards every received packet to the client, tagged with code 2 so it is told apart from
 * errors.
 */
class StatusCallback implements PacketListener
{
  final VideoClient client;

  StatusCallback(VideoClient client)
  {
    this.client = client;
  }
  
  @Override
  public void onPacket(DataPacket packet)
  {
    client.notifyEvent(2, packet);
  }
}
