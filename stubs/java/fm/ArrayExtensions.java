// Stand-in for the missing fm library class ArrayExtensions: written from its callers in this repo.
package fm;

import java.lang.reflect.Array;

public class ArrayExtensions
{
	public static int getLength(Object array)
	{
		return Array.getLength(array);
	}
}
