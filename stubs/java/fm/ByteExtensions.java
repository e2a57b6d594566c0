// Stand-in for the missing fm library class ByteExtensions: written from its callers in this repo.
package fm;

public class ByteExtensions
{
	public static String toString(byte value)
	{
		return Byte.toString(value);
	}
}
