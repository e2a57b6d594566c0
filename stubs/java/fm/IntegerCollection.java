// Stand-in for the missing fm library class IntegerCollection: written from its callers in this repo.
package fm;

import java.util.ArrayList;

public class IntegerCollection
{
	private final ArrayList<Integer> _items = new ArrayList<Integer>();

	public IntegerCollection()
	{
	}

	public void add(int value)
	{
		_items.add(value);
	}

	public int get(int index)
	{
		return _items.get(index);
	}
}
