package brirorio;

import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.message.DataPacket;

/**
 * Forwards every received packet to the client, tagged with code 2 so it is told apart from
 * errors.
 */
class StatusCallback implements PacketListener
{
  final VideoClient        arg;

  StatusCallback(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void onPacket(DataPacket pak)
  {
    arg.notifyEvent(2, pak);
  }
}
