// Stand-in for the missing fm library class Record: written from its callers in this repo.
package fm.websync;

// A bound key and its JSON value (null when only the key is named, as for unbind).
public class Record
{
	private String _valueJson;
	private String _key;

	public Record(String key, String valueJson)
	{
		_key = key;
		_valueJson = valueJson;
	}

	public Record(String key)
	{
		this(key, null);
	}

	public String getValueJson()
	{
		return _valueJson;
	}

	public String getKey()
	{
		return _key;
	}
}
