// Stand-in for the missing fm library class HashMapExtensions: written from its callers in this repo.
package fm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class HashMapExtensions
{
	public static <K, V> HashMap<K, V> getItem(HashMap<K, V> m)
	{
		return m;
	}

	public static boolean tryGetValue(HashMap m, String key, Holder value)
	{
		if (m.containsKey(key))
		{
			value.setValue(m.get(key));
			return true;
		}
		value.setValue(null);
		return false;
	}

	public static boolean remove(HashMap m, String key)
	{
		if (!m.containsKey(key))
		{
			return false;
		}
		m.remove(key);
		return true;
	}

	public static int getCount(HashMap m)
	{
		return m.size();
	}

	public static Set<String> getAllKeys(HashMap<String, String> m)
	{
		return m.keySet();
	}

	public static <K, V> Set<K> getKeys(HashMap<K, V> m)
	{
		return m.keySet();
	}

	public static <K, V> Collection<V> getValues(HashMap<K, V> m)
	{
		return m.values();
	}
}
