/*
 * Writes values to a DataOutputStream in little-endian order by reversing their bytes before
 * DataOutputStream's big-endian writes; doubles go out as their IEEE 754 bit pattern.
 */
package brirorio.wvp.service;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class LittleEndianWriter
{
	public static void writeDouble(DataOutputStream output, double value) throws IOException
	{
		writeLong(output, Double.doubleToLongBits(value));
	}

	public static void writeInt(DataOutputStream output, int value) throws IOException
	{
		output.writeInt(Integer.reverseBytes(value));
	}

	public static void writeLong(DataOutputStream output, long value) throws IOException
	{
		output.writeLong(Long.reverseBytes(value));
	}

	public static void writeBytes(DataOutputStream output, byte[] value) throws IOException
	{
		output.write(value);
	}
}
