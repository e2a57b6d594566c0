package fm;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Enumerates the entries of a HashMap over a snapshot of its keys.
 */
final class HashMapKeyEnumeration implements Enumeration
{
    /**
     * Initializes a new instance of the HashMapKeyEnumeration class.
     */
    HashMapKeyEnumeration(HashMap map)
    {
        this.map = map;
        // Keys are captured now, so later adds or removals do not change which keys are visited.
        // Values are read live.
        keys = map.keySet().toArray();
    }

    final HashMap map;

    Object[] keys;

    int index;

    public Object nextElement()
    {
        return nextEntry();
    }

    public boolean hasMoreElements()
    {
        return index < keys.length;
    }

    /**
     * Gets the entry for the next key and moves past it.
     * @return The next entry in the HashMap.
     */
    public AbstractMap.SimpleEntry nextEntry()
    {
        // Throws past the end, so check hasMoreElements first.
        Object key = keys[index++];
        // A key removed after construction still appears, with a null value.
        return new AbstractMap.SimpleEntry<>(key, map.get(key));
    }
}
