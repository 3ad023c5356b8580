package brirorio;

import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.media.encoder.EncoderCallback;

import java.nio.ByteBuffer;

class EncodedFrameListener implements EncoderCallback
{
  final VideoClient client;

  EncodedFrameListener(VideoClient client)
  {
    this.client = client;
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
  public void onEncodedFrame(ByteBuffer buf, BufferInfo info, MediaFormat format)
  {
    // Frames are only sent while connected, as config is.
    if (!client.connected) {
      return;
    }
    byte[] data = new byte[info.size];
    buf.get(data, 0, info.size);
    // prepend the stored codec config, if any, to frames that need it
    if (client.codecConfig != null && client.isKeyFrame(data)) {
      byte[] framed = new byte[client.codecConfig.length + data.length];
      System.arraycopy(client.codecConfig, 0, framed, 0, client.codecConfig.length);
      System.arraycopy(data, 0, framed, client.codecConfig.length, data.length);
      client.sendPacket(framed);
    } else {
      client.sendPacket(data);
    }
    // Marks the send time that the preview throttle measures against.
    client.lastSendTime = System.currentTimeMillis();
  }

  @Override
  public void onCodecConfig(ByteBuffer buf, BufferInfo info, MediaFormat format)
  {
    // Config data is only sent and kept while connected; otherwise it is dropped and the old
    // config stays.
    Log.e("VideoSender", "wirteConfig==============:" + info.size);
    byte[] data = new byte[info.size];
    buf.get(data, 0, info.size);
    if (client.connected) {
      client.sendPacket(data);
      client.lastSendTime = System.currentTimeMillis();
      // Kept so later flagged frames can be prefixed with it.
      client.codecConfig = data;
    }
  }
}
