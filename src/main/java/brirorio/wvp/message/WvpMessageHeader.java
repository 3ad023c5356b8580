/*
 * Builds and reads the 12-byte frame header: the magic bytes WM01, then a 2-byte version at offset
 * 4, a 2-byte type at offset 6 and a 4-byte body length at offset 8, in whatever byte order
 * ByteUtils uses. The static getters read any raw array directly, while instances wrap an array
 * that the byte constructor has checked.
 */
package brirorio.wvp.message;

import brirorio.wvp.service.ByteUtils;
import brirorio.wvp.service.WvpException;

public class WvpMessageHeader
{
	public static final byte[] MAGIC = new byte[] { 'W', 'M', '0', '1' };

	private byte data[] = new byte[12];

	public WvpMessageHeader(int length, int type, int version)
	{
		data[0] = 'W';
		data[1] = 'M';
		data[2] = '0';
		data[3] = '1';
		System.arraycopy(ByteUtils.shortToBytes(version), 0, data, 4, 2);
		System.arraycopy(ByteUtils.shortToBytes(type), 0, data, 6, 2);
		System.arraycopy(ByteUtils.intToBytes(length), 0, data, 8, 4);
	}

	public WvpMessageHeader(byte[] hbytes) throws WvpException
	{
		if (!isValid(hbytes))
			throw new WvpException("非法的Wvp消息数据");
		// The passed array is kept as is, not copied, and getBytes returns that same array, so a
		// change made through either reference shows through the other.
		data = hbytes;
	}

	public static boolean isValid(byte[] hbytes)
	{
		// Only the size and the four magic bytes are checked; the version, type and length values
		// can be anything.
		return (hbytes != null)
				&& (hbytes.length >= 12)
				&& (hbytes[0] == MAGIC[0])
				&& (hbytes[1] == MAGIC[1])
				&& (hbytes[2] == MAGIC[2])
				&& (hbytes[3] == MAGIC[3]);
	}

	public static int getLength(byte[] header)
	{
		return ByteUtils.bytesToInt(header, 8);
	}

	public static int getMessageType(byte[] header)
	{
		return ByteUtils.bytesToShort(header, 6);
	}

	public static short getVersion(byte[] header)
	{
		return (short) ByteUtils.bytesToShort(header, 4);
	}

	public int getType()
	{
		return ByteUtils.bytesToShort(data, 6);
	}

	public int getDataLength()
	{
		return ByteUtils.bytesToInt(data, 8);
	}

	public byte[] getBytes()
	{
		return data;
	}
}
