package brirorio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CaptureHandler extends Handler
{
  /**
   * Held weakly so queued messages do not keep the client alive; messages after it is collected
   * are ignored.
   */
  private WeakReference<VideoClient> clientRef;

  public CaptureHandler(VideoClient client)
  {
    clientRef = new WeakReference<VideoClient>(client);
  }

  @Override
  public void handleMessage(Message msg)
  {
    VideoClient client = clientRef.get();
    if (client == null)
      return;
    switch (msg.what) {
      case 1:
        client.stopHeartbeat(false);
        break;
      case 2:
        // Message 2 reposts itself every second, so it repeats until removed from the queue.
        sendMessageDelayed(obtainMessage(2), 1000);
        break;
    }
  }
}
