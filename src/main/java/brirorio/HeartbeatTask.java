package brirorio;

import java.util.TimerTask;

/**
 * Timer task that asks the client to recompute its rate on each tick.
 */
class HeartbeatTask extends TimerTask
{
  final VideoClient arg;

  HeartbeatTask(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void run()
  {
    arg.updateRate();
  }
}
