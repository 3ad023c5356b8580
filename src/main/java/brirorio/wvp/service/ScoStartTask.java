/*
 * Delayed SCO start, run on its own thread. It sleeps 1.5 s when ServiceSettings.shortScoDelay is
 * set and 3 s otherwise, then switches the controller's stream type to voice call and starts SCO.
 * An interrupted sleep still goes on to start SCO.
 */
package brirorio.wvp.service;

import android.media.AudioManager;

class ScoStartTask
  implements Runnable
{
  final BluetoothScoController controller;

  ScoStartTask(BluetoothScoController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (ServiceSettings.shortScoDelay) {
        Thread.sleep(1500L);
      } else {
        Thread.sleep(3000L);
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    controller.retryConfig.streamType = AudioManager.STREAM_VOICE_CALL;
    controller.audioManager.setBluetoothScoOn(true);
    controller.audioManager.startBluetoothSco();
  }
}
