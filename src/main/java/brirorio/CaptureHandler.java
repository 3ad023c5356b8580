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
      case VideoClient.TIMEOUT:
        client.stopHeartbeat(false);
        break;
      case VideoClient.HEARTBEAT:
        // HEARTBEAT reposts itself every second, so it repeats until removed from the queue.
        sendMessageDelayed(obtainMessage(VideoClient.HEARTBEAT), 1000);
        break;
    }
  }
}
