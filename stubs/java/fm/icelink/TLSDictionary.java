// Stand-in for the missing fm library class TLSDictionary: written from its callers in this repo; a string-keyed map (TLS extensions by name, or any set of keys).
package fm.icelink;

import java.util.HashMap;

public class TLSDictionary
{
	private HashMap<String, Object> _items = new HashMap<String, Object>();

	public TLSDictionary()
	{
	}

	public boolean containsKey(String p0)
	{
		return _items.containsKey(p0);
	}

	public void set(String p0, Object p1)
	{
		_items.put(p0, p1);
	}

	// The bytes stored under the key, null when it holds none.
	public byte[] get(String p0)
	{
		Object value = _items.get(p0);
		return (value instanceof byte[]) ? (byte[])value : null;
	}
}
