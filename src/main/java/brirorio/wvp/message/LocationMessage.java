package brirorio.wvp.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import brirorio.wvp.service.LittleEndianWriter;

/**
 * 位置消息 (202): 纬度, 经度, 海拔 (double), 时间 (long, 毫秒), 密码 (UTF-8), 小端.
 */
public class LocationMessage
{
	public double latitude;
	public double longitude;
	public double altitude;
	public long time;
	public String password;

	public byte[] encode()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(bytes);
		// password must be set, or this throws.
		byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
		try
		{
			// 32 is three doubles and one long of 8 bytes each; a 3-byte password gives a length
			// of 35 and 47 bytes in all.
			LittleEndianWriter.writeBytes(output, new WvpMessageHeader(32 + passwordBytes.length, 202, 1).getBytes());
			LittleEndianWriter.writeDouble(output, latitude);
			LittleEndianWriter.writeDouble(output, longitude);
			LittleEndianWriter.writeDouble(output, altitude);
			LittleEndianWriter.writeLong(output, time);
			LittleEndianWriter.writeBytes(output, passwordBytes);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}
}
