package brirorio.wvp.service;

import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

import brirorio.wvp.core.AmrCodec;
import brirorio.wvp.message.LegacyMessageTwo;

/**
 * 播放线程: 取出对讲语音包 (LegacyMessageTwo subtype 3), AMR解码后用 AudioTrack 播放.
 * streamType 0 为通话 (听筒), 3 为音乐 (扬声器); setStreamType 可在播放中切换.
 */
public class AudioPlayerThread extends Thread
{
    /** AMR-NB 各模式的帧长 (含1字节帧头), 按帧头中的模式号索引 */
    private static final int[] FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };

    private LinkedBlockingQueue queue = null;
    private int sampleRate = 8000;
    private int channel;
    private int encoding;
    private int streamType = 3;
    public boolean running = false;

    public AudioPlayerThread(LinkedBlockingQueue queue)
    {
        this.queue = queue;
    }

    public void configure(int sampleRate, int channel, int encoding, int streamType)
    {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.encoding = encoding;
        this.streamType = streamType;
    }

    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }

    public void stopPlayback()
    {
        running = false;
        interrupt();
    }

    @Override
    public void run()
    {
        running = true;
        AudioTrack track = null;
        try
        {
            AmrCodec codec = AmrCodec.getInstance();
            // One AMR-NB frame decodes to 160 samples, which is 20 ms at 8000 Hz and 320 bytes of
            // 16-bit PCM once copied into bytes.
            short[] pcm = new short[160];
            // Native order is used because AudioTrack's byte write reads 16-bit PCM in the
            // platform's byte order.
            ByteBuffer bytes = ByteBuffer.allocate(320).order(ByteOrder.nativeOrder());
            // 这样建的 AudioTrack 的 getStreamType() 总是 -1, 流类型记在这里
            int trackStream = -1;
            while (running)
            {
                LegacyMessageTwo packet = (LegacyMessageTwo) queue.take();
                if (packet.subtype != 3)
                    continue;
                // The track is rebuilt when setStreamType changed the stream since it was built,
                // so a switch applies from the next voice packet. The old track is released first.
                if (track == null || trackStream != streamType)
                {
                    if (track != null)
                        track.release();
                    trackStream = streamType;
                    track = new AudioTrack(trackStream, sampleRate, channel, encoding,
                            AudioTrack.getMinBufferSize(sampleRate, channel, encoding), AudioTrack.MODE_STREAM);
                    track.play();
                }
                byte[] payload = packet.payload;
                for (int i = 0, size; i < payload.length; i += size)
                {
                    // The mode number sits in bits 3 to 6 of each frame's header byte. For
                    // example, header 0x3c gives mode 7 and a 32-byte frame, and the loop then
                    // steps on by 32.
                    size = FRAME_SIZES[(payload[i] >> 3) & 0x0f];
                    codec.AmrDecode(payload, i, size, pcm);
                    // The buffer's position never moves, so every frame overwrites the same 320
                    // bytes before they are written.
                    bytes.asShortBuffer().put(pcm);
                    track.write(bytes.array(), 0, 320);
                }
            }
        }
        catch (InterruptedException e)
        {
            // stopPlayback()
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This is reached on every exit, including stopPlayback's interrupt, so a built track is
        // always released.
        if (track != null)
        {
            track.release();
        }
        running = false;
    }
}
