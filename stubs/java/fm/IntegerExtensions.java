// Stand-in for the missing fm library class IntegerExtensions: written from its callers in this repo.
package fm;

public class IntegerExtensions
{
	public static String toString(int value)
	{
		return Integer.toString(value);
	}
}
