package brirorio.wvp.service;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import brirorio.wvp.core.callback.ResultCallback;

/**
 * 发送线程: 把队列里的每个字节数组写到服务器连接上, 并累计已发送字节数
 */
public class PacketSender extends Thread
{
    private DataOutputStream output = null;
    private ResultCallback errorListener = null;
    private LinkedBlockingQueue sendQueue = null;
    private long sentBytes = 0;
    public boolean running = false;

    public PacketSender(DataOutputStream output, LinkedBlockingQueue sendQueue)
    {
        this.output = output;
        this.sendQueue = sendQueue;
    }

    public long getSentBytes()
    {
        return sentBytes;
    }

    public void setErrorListener(ResultCallback errorListener)
    {
        this.errorListener = errorListener;
    }

    public void stopSending()
    {
        running = false;
        interrupt();
    }

    @Override
    public void run()
    {
        running = true;
        try
        {
            while (running)
            {
                // This blocks until data arrives; stopSending's interrupt ends the wait.
                byte[] data = (byte[]) sendQueue.take();
                output.write(data);
                output.flush();
                // Bytes are counted only after write and flush both return, so a failed send is
                // never counted.
                sentBytes += data.length;
            }
        }
        catch (InterruptedException e)
        {
            // stopSending()
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The listener hears only about I/O failures, not about stopSending. The loop ends in
            // both cases.
            if (errorListener != null)
            {
                errorListener.onResult(this, "sender异常");
            }
        }
        running = false;
    }
}
