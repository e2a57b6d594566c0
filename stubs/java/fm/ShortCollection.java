// Stand-in for the missing fm library class ShortCollection: written from its callers in this repo.
package fm;

import java.util.ArrayList;

public class ShortCollection
{
	private final ArrayList<Short> _items = new ArrayList<Short>();

	public ShortCollection()
	{
	}

	public void add(short value)
	{
		_items.add(value);
	}

	public short get(int index)
	{
		return _items.get(index);
	}
}
