package brirorio;

import java.util.TimerTask;

/**
 * Timer task that asks the client to recompute its rate on each tick.
 */
class HeartbeatTask extends TimerTask
{
  final VideoClient client;

  HeartbeatTask(VideoClient client)
  {
    this.client = client;
  }
  
  @Override
  public void run()
  {
    client.updateRate();
  }
}
