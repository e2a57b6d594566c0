// Stand-in for the missing fm library class LongExtensions: written from its callers in this repo.
package fm;

public class LongExtensions
{
	public static String toString(long value)
	{
		return Long.toString(value);
	}
}
