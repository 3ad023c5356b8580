/*
 * Reads whole frames, each a 12-byte header plus its body, from a DataInputStream in a loop and
 * offers each as one byte array to receivedQueue. It removes the oldest entry once the queue is
 * over capacity. Read timeouts are skipped; any other error ends the loop, notifies errorListener
 * and clears the queue.
 */
package brirorio.wvp.service;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;

import brirorio.wvp.core.callback.ResultCallback;
import brirorio.wvp.message.WvpMessageHeader;

public class ReceiverThread extends Thread
{
    private DataInputStream input = null;
    private ResultCallback errorListener = null;
    private int capacity = 2000;
    public LinkedBlockingQueue receivedQueue = null;
    public volatile boolean running = false;

    public ReceiverThread(DataInputStream input, int capacity, LinkedBlockingQueue receivedQueue)
    {
        this.input = input;
        this.capacity = capacity;
        this.receivedQueue = receivedQueue;
    }

    private byte[] readMessageBytes()
    {
        byte[] messageBytes = null;
        try
        {
            byte header[] = new byte[12];
            input.readFully(header);
            int length = WvpMessageHeader.getLength(header);
            // The frame is one array, header then body. A length field of 20 gives 32 bytes, with
            // the body read in at offset 12 before the header is copied in front.
            messageBytes = new byte[header.length + length];
            input.readFully(messageBytes, header.length, length);
            System.arraycopy(header, 0, messageBytes, 0, header.length);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A read timeout only means the server was quiet; a closed connection ends run's loop
            // through its error path.
            if (!(e instanceof SocketTimeoutException))
                throw new IllegalStateException(e);
        }
        return messageBytes;
    }

    /**
     * This only clears the flag and waits 100 ms; a thread blocked in readFully keeps blocking
     * until data, a timeout or a stream error ends the read.
     */
    public void stopReceiving()
    {
        running = false;
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void setErrorListener(ResultCallback errorListener)
    {
        this.errorListener = errorListener;
    }

    @Override
    public void run()
    {
        running = true;
        try
        {
            while (running)
            {
                sleep(1L);
                byte[] msg = readMessageBytes();
                try
                {
                    // Trimming happens before offer, so with capacity 2000 the queue can reach
                    // 2001 entries, after which each new frame first removes the oldest.
                    if (receivedQueue.size() > capacity)
                        receivedQueue.take();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (msg != null)
                {
                    receivedQueue.offer(msg);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (errorListener != null)
            {
                errorListener.onResult(this, "receiver异常");
            }
        }
        // Reached on every exit, normal or failed, so frames not yet consumed are dropped.
        receivedQueue.clear();
        running = false;
    }
}
