/*
 * Runs as a thread that takes raw byte packets from inputQueue, parses each with
 * MessageFactory.parseMessage and routes the result by message type, and for type 0xc9 also by
 * subtype, to queues and listeners. Type 0x01 goes to recordQueue and listener1; 0xc9 goes to
 * listener1f or to commandQueue and listener3; 0xcd, 0xcf and 0x193 go to their own listeners.
 * run() sets running, and shutdown() clears it, interrupts the thread and empties four of the
 * queues.
 */
package brirorio.wvp.core;

import java.util.concurrent.LinkedBlockingQueue;

import brirorio.wvp.core.callback.PacketListener;
import brirorio.wvp.message.DataPacket;
import brirorio.wvp.message.LegacyMessageOne;
import brirorio.wvp.message.LegacyMessageTwo;
import brirorio.wvp.message.MessageFactory;
import brirorio.wvp.message.WvpMessageHeader;
import brirorio.wvp.service.WvpException;

/**
 * WVP数据包分发器
 * 负责监听所有WVP协议数据, 并根据指令类型分类投放到消息队列中
 */
public class PacketDispatcher extends Thread {
	/**
	 * run() casts every element it takes to byte[], so anything else placed here throws
	 * ClassCastException.
	 */
	public LinkedBlockingQueue inputQueue;          // 数据包输入队列

    /**
     * Each listener starts null, and run() skips a null listener.
     */
    private PacketListener listener1f;
    private PacketListener listener3;
    private PacketListener listener205;
    private PacketListener listener1;
    private PacketListener listener207;
    private PacketListener listener403;
    
	/**
	 * Receives LegacyMessageTwo packets whose subtype is one of the command subtypes handled in
	 * run().
	 */
	public  LinkedBlockingQueue commandQueue;
	public  LinkedBlockingQueue resultQueue;
	public  LinkedBlockingQueue outputQueue;

    /**
     * Receives type 0x01 packets; when null they are not queued, and shutdown() does not clear it.
     */
    public  LinkedBlockingQueue recordQueue;

    /**
     * Cleared by shutdown() to stop the loop, which checks it only after take() returns or is
     * interrupted.
     */
    public boolean                      running;

	/**
	 * Every queue except inputQueue may be null, because each is checked before use; run() takes
	 * from inputQueue without a check.
	 */
	public PacketDispatcher(LinkedBlockingQueue inputQueue, 
			LinkedBlockingQueue commandQueue, 
			LinkedBlockingQueue resultQueue, 
			LinkedBlockingQueue outputQueue, 
			LinkedBlockingQueue recordQueue) {
        this.listener1f             = null;
        this.listener3              = null;
        this.listener205            = null;
		this.inputQueue				= inputQueue;
		this.commandQueue			= commandQueue;
		this.resultQueue			= resultQueue;
		this.outputQueue			= outputQueue;
		this.recordQueue			= recordQueue;

        this.listener1      = null;
        this.listener207    = null;
        this.listener403    = null;


		this.running				= false;
	}

    /**
     * Runs on the caller's thread and returns after the 100 ms sleep plus the clearing.
     */
    public void shutdown() {
        running = false;
        interrupt();

        try {
            // Gives the loop time to notice the flag before the queues are cleared; a thread
            // blocked in take() is woken by the interrupt.
            sleep(100);
        } catch (InterruptedException e) {
            // If the caller is interrupted during the wait, the trace is printed and clearing
            // still goes ahead.
            e.printStackTrace();
        }

        // Packets queued but not yet dispatched are dropped here.
        if ( inputQueue != null )
            inputQueue.clear();
        if ( commandQueue != null )
            commandQueue.clear();
        if ( resultQueue != null )
            resultQueue.clear();
        if ( outputQueue != null )
            outputQueue.clear();
    }

    /**
     * 0xcd is 205 in decimal; passing null turns this dispatch off.
     */
    public void setListener205(PacketListener listener205) {
        this.listener205 = listener205;
    }

    public void run() {
		running = true;
		
		byte[] packet = null;
		DataPacket message = null;
		
		
	    
		while ( running ) {
            // Reset on each pass so a failed parse leaves message null and the packet is skipped,
            // not handled as the previous one.
            packet = null;
            message = null;
		    
			try {
				// Blocks until a packet arrives; if interrupted by shutdown(), the loop checks running
				// again.
				packet	= (byte[])inputQueue.take();
			} catch (InterruptedException e) {
				// After an interrupt the loop checks running again and waits once more if it is
				// still true.
				e.printStackTrace();
				continue;
			}
			
			try {
				message = MessageFactory.parseMessage(packet);
			} catch (WvpException e) {
				e.printStackTrace();
			}

			WvpMessageHeader.getVersion(packet);
			
			if( message != null) {
				// Types not listed fall to default and are dropped.
				switch (message.type) {
				case 0x01:
                    if( recordQueue != null ) {
                        // Assumes the factory returns a LegacyMessageOne for type 0x01, or the
                        // cast throws.
                        LegacyMessageOne audioData = (LegacyMessageOne)message;

                        recordQueue.add(audioData);
                    }
                    if(listener1 != null) {
                        listener1.onPacket(message);
                    }
					break;
				case 0xc9:
					{
						LegacyMessageTwo legacyMessage	= (LegacyMessageTwo)message;
						
						// Subtypes not listed, such as 0x02, are dropped.
						switch ( legacyMessage.subtype ) {
						case 0x01:
                            if ( listener1f != null )
                                listener1f.onPacket(legacyMessage);
							break;
						case 0x03:
	                    case 0x05:
	                    case 0x0d:
                        case 0x0e:
                        case 0x0f:
                        case 0x10:
                        case 0x11:
                        case 0x12:
                        case 0x13:
                        case 0x14:

                            legacyMessage.payload = legacyMessage.payload;

                            // For command subtypes the message is queued first, then passed to
                            // listener3.
                            if( commandQueue != null )
								commandQueue.add(legacyMessage);

                            if ( listener3 != null )
                                listener3.onPacket(legacyMessage);
						}
						
						break;
					}
                    // 0xcd, 0xcf and 0x193 are 205, 207 and 403 in decimal, matching the listener
                    // names.
                    case 0xcd:{
                    if(listener205 != null) {
                        listener205.onPacket(message);
                    }
                    break;
                    }
                    case 0xcf:{
                    if(listener207 != null) {
                        listener207.onPacket(message);
                    }
                    break;
                    }
                    case 0x193:{
                    if(listener403 != null) {
                        listener403.onPacket(message);
                    }
                    break;
                    }
				default:
					break;
				}
			}
		}
	}
}
