package brirorio.wvp.message;

/**
 * 音频数据包 (类型1): 消息体为连续的AMR帧
 */
public class LegacyMessageOne extends DataPacket
{
	public byte[] payload;

	public LegacyMessageOne()
	{
		super(1);
	}

	public void parse(byte[] body)
	{
		// Keeps the array itself, not a copy.
		payload = body;
	}

	@Override
	public byte[] toBytes()
	{
		// The header length counts the payload only: a 640-byte payload gives 652 bytes in all.
		byte[] bytes = new byte[12 + payload.length];
		System.arraycopy(new WvpMessageHeader(payload.length, type, 1).getBytes(), 0, bytes, 0, 12);
		System.arraycopy(payload, 0, bytes, 12, payload.length);
		return bytes;
	}
}
