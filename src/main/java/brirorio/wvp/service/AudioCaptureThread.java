package brirorio.wvp.service;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

import brirorio.wvp.core.AmrCodec;
import brirorio.wvp.message.LegacyMessageOne;

/**
 * 录音线程: 录制PCM, 编码为AMR-NB (MR122, 每帧160个采样 = 20毫秒), 每 framesPerPacket 帧
 * 组成一个 LegacyMessageOne 放入发送队列. micEnabled 关闭时 (麦克风关) 录到的声音丢弃.
 */
public class AudioCaptureThread extends Thread
{
    private static final int MODE_MR122 = 7;
    private static final int FRAME_SAMPLES = 160;

    private LinkedBlockingQueue sendQueue = null;
    private int sampleRate = 8000;
    private int channel;
    private int encoding;
    private int framesPerPacket = 20;
    public boolean micEnabled = false;
    public boolean running = false;

    public AudioCaptureThread(LinkedBlockingQueue sendQueue)
    {
        this.sendQueue = sendQueue;
    }

    public void configure(int sampleRate, int channel, int encoding)
    {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.encoding = encoding;
    }

    /** 每个音频包的AMR帧数 (压缩设置: 3 或 20) */
    public void setFramesPerPacket(int framesPerPacket)
    {
        this.framesPerPacket = framesPerPacket;
    }

    public void stopCapture()
    {
        // The loop sees this only after the current read returns.
        running = false;
    }

    @Override
    public void run()
    {
        running = true;
        AudioRecord record = null;
        try
        {
            // Holds at least one packet of 16-bit samples: 160 × 2 bytes × 20 frames = 6400 bytes,
            // 400 ms at 8000 Hz. framesPerPacket must be set before start to count here.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channel, encoding), FRAME_SAMPLES * 2 * framesPerPacket);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding, bufferSize);
            record.startRecording();
            AmrCodec codec = AmrCodec.getInstance();
            short[] pcm = new short[FRAME_SAMPLES];
            // Holds one encoded frame; AmrEncode returns how many of its bytes to keep.
            byte[] frame = new byte[32];
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            int frames = 0;
            while (running)
            {
                int read = record.read(pcm, 0, FRAME_SAMPLES);
                // Short reads are dropped. With the mic off the samples are still read, so the
                // recorder keeps draining, but nothing is encoded; a part-filled packet waits
                // across such gaps.
                if (read != FRAME_SAMPLES || !micEnabled)
                    continue;
                packet.write(frame, 0, codec.AmrEncode(MODE_MR122, pcm, 0, FRAME_SAMPLES, frame));
                // 3 frames a packet is 60 ms of audio, 20 frames is 400 ms.
                if (++frames >= framesPerPacket)
                {
                    LegacyMessageOne message = new LegacyMessageOne();
                    message.payload = packet.toByteArray();
                    sendQueue.add(message.toBytes());
                    // toByteArray copied the bytes, so resetting the stream leaves the queued
                    // packet intact.
                    packet.reset();
                    frames = 0;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The recorder is released whether the loop ended or failed; running false then lets
        // callers see the thread has stopped.
        if (record != null)
        {
            record.release();
        }
        running = false;
    }
}
