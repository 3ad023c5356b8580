package brirorio.wvp.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 媒体/命令数据包 (类型201): 消息体为 subtype(int) + timestamp(long) + payload, 小端.
 * subtype 1 为视频帧, 3 为对讲语音.
 */
public class LegacyMessageTwo extends DataPacket
{
	public int subtype;
	public long timestamp;
	public byte[] payload;

	public LegacyMessageTwo()
	{
		super(201);
	}

	public void parse(byte[] body)
	{
		// The body needs at least 12 bytes (4 subtype, 8 timestamp), or getInt or getLong throws.
		ByteBuffer buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		subtype = buffer.getInt();
		timestamp = buffer.getLong();
		payload = new byte[buffer.remaining()];
		buffer.get(payload);
	}

	@Override
	public byte[] toBytes()
	{
		// The body is 4 + 8 + payload bytes: a 100-byte payload gives 112, and 124 bytes with the
		// header.
		int length = 12 + payload.length;
		return ByteBuffer.allocate(12 + length).order(ByteOrder.LITTLE_ENDIAN)
				.put(new WvpMessageHeader(length, type, 1).getBytes())
				.putInt(subtype).putLong(timestamp).put(payload).array();
	}
}
