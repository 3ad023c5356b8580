package brirorio.wvp.message;

/**
 * WVP数据包基类: type 为消息类型 (PacketDispatcher 按它分发)
 */
public abstract class DataPacket
{
	/**
	 * Set by each constructor; LegacyMessageThree overwrites it afterwards.
	 */
	public int type;

	public DataPacket(int type)
	{
		this.type = type;
	}

	/**
	 * The whole packet, header included.
	 */
	public abstract byte[] toBytes();
}
