// Stand-in for the missing fm library class BitAssistant: written from its callers in this repo.
package fm;

import java.nio.ByteOrder;

public class BitAssistant
{
	public static int toIntegerNetwork(byte[] b, int offset)
	{
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}

	public static int toIntegerFromShortNetwork(byte[] b, int offset)
	{
		return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
	}

	public static short toShortNetwork(byte[] b, int offset)
	{
		return (short)toIntegerFromShortNetwork(b, offset);
	}

	public static long toLongNetwork(byte[] b, int offset)
	{
		return ((long)toIntegerNetwork(b, offset) << 32) | toLongFromIntegerNetwork(b, offset + 4);
	}

	public static long toLongFromIntegerNetwork(byte[] b, int offset)
	{
		return toIntegerNetwork(b, offset) & 0xFFFFFFFFL;
	}

	public static byte[] subArray(byte[] b, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(b, offset, result, 0, length);
		return result;
	}

	public static byte[] subArray(byte[] b, int offset)
	{
		return subArray(b, offset, b.length - offset);
	}

	public static byte[] getShortBytesFromIntegerNetwork(int value)
	{
		return new byte[] { (byte)(value >>> 8), (byte)value };
	}

	public static byte[] getIntegerBytesNetwork(int value)
	{
		return new byte[] { (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value };
	}

	public static byte[] getIntegerBytesFromLongNetwork(long value)
	{
		return getIntegerBytesNetwork((int)value);
	}

	public static byte[] getLongBytesNetwork(long value)
	{
		byte[] result = new byte[8];
		for (int i = 7; i >= 0; i--)
		{
			result[i] = (byte)value;
			value >>>= 8;
		}
		return result;
	}

	public static void copy(byte[] source, int sourceOffset, byte[] destination, int destinationOffset, int length)
	{
		System.arraycopy(source, sourceOffset, destination, destinationOffset, length);
	}

	public static byte[] getHexBytes(String hex)
	{
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	public static String getHexString(byte[] b)
	{
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b)
		{
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString();
	}

	public static boolean sequencesAreEqual(byte[] a, byte[] b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a.length == b.length && sequencesAreEqual(a, 0, b, 0, a.length);
	}

	public static boolean sequencesAreEqual(byte[] a, int aOffset, byte[] b, int bOffset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			if (a[aOffset + i] != b[bOffset + i])
			{
				return false;
			}
		}
		return true;
	}

	// Sets length bytes from offset to value.
	public static void set(byte[] b, int offset, int length, int value)
	{
		for (int i = 0; i < length; i++)
		{
			b[offset + i] = (byte)value;
		}
	}

	public static boolean isLittleEndian()
	{
		return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
	}
}
