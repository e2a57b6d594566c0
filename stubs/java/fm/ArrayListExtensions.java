// Stand-in for the missing fm library class ArrayListExtensions: written from its callers in this repo.
package fm;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class ArrayListExtensions
{
	public static int getCount(ArrayList list)
	{
		return list.size();
	}

	public static <T> ArrayList<T> getItem(ArrayList<T> list)
	{
		return list;
	}

	public static void removeAt(ArrayList list, int index)
	{
		list.remove(index);
	}

	public static void addRange(ArrayList list, Object items)
	{
		if (items instanceof Collection)
		{
			list.addAll((Collection)items);
		}
		else
		{
			int length = Array.getLength(items);
			for (int i = 0; i < length; i++)
			{
				list.add(Array.get(items, i));
			}
		}
	}
}
