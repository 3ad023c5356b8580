package brirorio;

import android.hardware.Camera;

class PreviewFrameCallback implements Camera.PreviewCallback
{
  final VideoClient client;

  PreviewFrameCallback(VideoClient client)
  {
    this.client = client;
  }
  
  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    // With a positive delay, frames arriving sooner than frameDelayMs after the last send are
    // skipped; zero disables this.
    if ((client.videoConfig.frameDelayMs > 0)
        && (System.currentTimeMillis() - client.lastSendTime < client.videoConfig.frameDelayMs)) {
      return;
    }
    if (!client.connected) {
      return;
    }
    // The timestamp is reset only after a frame is actually handed on.
    client.encodeAndQueue(data);
    client.lastSendTime = System.currentTimeMillis();
  }
}
