package brirorio;

import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.media.encoder.EncoderCallback;

import java.nio.ByteBuffer;

class EncodedFrameListener implements EncoderCallback
{
  final VideoClient arg;

  EncodedFrameListener(VideoClient arg)
  {
    this.arg = arg;
  }
  
  @Override
  public void onStart()
  {
  }

  @Override
  public void onError(Exception error)
  {
  }

  @Override
  public void onEncodedFrame(ByteBuffer buf, BufferInfo info, MediaFormat descr)
  {
    // Frames are only sent while connected, as config is.
    if (!arg.connected) {
      return;
    }
    byte[] data = new byte[info.size];
    buf.get(data, 0, info.size);
    // prepend the stored codec config, if any, to frames that need it
    if (arg.buffer != null && arg.isKeyFrame(data)) {
      byte[] mix = new byte[arg.buffer.length + data.length];
      System.arraycopy(arg.buffer, 0, mix, 0, arg.buffer.length);
      System.arraycopy(data, 0, mix, arg.buffer.length, data.length);
      arg.sendPacket(mix);
    } else {
      arg.sendPacket(data);
    }
    // Marks the send time that the preview throttle measures against.
    arg.startTime = System.currentTimeMillis();
  }

  @Override
  public void onCodecConfig(ByteBuffer buf, BufferInfo info, MediaFormat descr)
  {
    // Config data is only sent and kept while connected; otherwise it is dropped and the old
    // buffer stays.
    Log.e("VideoSender", "wirteConfig==============:" + info.size);
    byte[] data = new byte[info.size];
    buf.get(data, 0, info.size);
    if (arg.connected) {
      arg.sendPacket(data);
      arg.startTime = System.currentTimeMillis();
      // Kept so later flagged frames can be prefixed with it.
      arg.buffer = data;
    }
  }
}
