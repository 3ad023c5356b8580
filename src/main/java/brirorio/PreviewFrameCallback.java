package brirorio;

import android.hardware.Camera;

class PreviewFrameCallback implements Camera.PreviewCallback
{
  final VideoClient arg;

  PreviewFrameCallback(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void onPreviewFrame(byte[] data, Camera cam)
  {
    // With a positive delay, frames arriving sooner than frameDelayMs after the last send are
    // skipped; zero disables this.
    if ((arg.videoConfig.frameDelayMs > 0)
        && (System.currentTimeMillis() - arg.startTime < arg.videoConfig.frameDelayMs)) {
      return;
    }
    if (!arg.connected) {
      return;
    }
    // The timestamp is reset only after a frame is actually handed on.
    arg.encodeAndQueue(data);
    arg.startTime = System.currentTimeMillis();
  }
}
