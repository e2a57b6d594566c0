// Stand-in for the missing fm library class Global: written from its callers in this repo.
package fm;

public class Global
{
	// Returns o as a T, or null when o is not a T.
	public static <T> T tryCast(Object o, Class<T> c)
	{
		return c.isInstance(o) ? c.cast(o) : null;
	}
}
