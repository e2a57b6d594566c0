// Stand-in for the missing fm library class IntegerMap: written from its callers in this repo.
package fm;

import java.util.HashMap;

public class IntegerMap extends HashMap<String,Integer>
{
	public IntegerMap()
	{
	}
}
