package brirorio.wvp.service;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ByteUtils
{
	/** 屏幕上保留的消息行数 */
	private static final int MAX_LINES = 5;

	/**
	 * The value is written little-endian, low byte first. For example, 0x1234 gives {0x34, 0x12},
	 * and bits above 16 are dropped.
	 */
	public static byte[] shortToBytes(int value)
	{
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	public static byte[] intToBytes(int value)
	{
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/**
	 * Reads the two little-endian bytes at offset as an unsigned value in 0..65535.
	 */
	public static int bytesToShort(byte[] bytes, int offset)
	{
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
	}

	/**
	 * This is the little-endian counterpart of intToBytes; bit 7 of the byte at offset + 3 becomes
	 * the sign bit.
	 */
	public static int bytesToInt(byte[] bytes, int offset)
	{
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
				| (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
	}

	/** 协议中账号/密码的形式: UTF-8 字节的 Base64 */
	public static String encode(String text)
	{
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** 新消息在上: 只保留最上面的 MAX_LINES 行 */
	public static String trimLines(String text)
	{
		// split drops trailing empty strings, so a final newline does not count as a line.
		String[] lines = text.split("\n");
		return joinLines(lines, Math.min(lines.length, MAX_LINES));
	}

	/** 去掉最下面 (最旧) 的一行; 只剩一行时返回 "\n" */
	public static String removeLastLine(String text)
	{
		String[] lines = text.split("\n");
		return lines.length <= 1 ? "\n" : joinLines(lines, lines.length - 1);
	}

	public static String[] reverse(String[] items)
	{
		String[] reversed = new String[items.length];
		for (int i = 0; i < items.length; i++)
			reversed[i] = items[items.length - 1 - i];
		return reversed;
	}

	private static String joinLines(String[] lines, int count)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++)
			builder.append(lines[i]).append('\n');
		return builder.toString();
	}
}
