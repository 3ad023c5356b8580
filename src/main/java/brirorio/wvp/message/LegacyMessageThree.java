package brirorio.wvp.message;

/**
 * 数据包 (类型206): 消息体原样保存
 */
public class LegacyMessageThree extends DataPacket
{
	public byte[] payload;

	public LegacyMessageThree()
	{
		super(206);
	}

	public void parse(byte[] body)
	{
		payload = body;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] bytes = new byte[12 + payload.length];
		System.arraycopy(new WvpMessageHeader(payload.length, type, 1).getBytes(), 0, bytes, 0, 12);
		System.arraycopy(payload, 0, bytes, 12, payload.length);
		return bytes;
	}
}
