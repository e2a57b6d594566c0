// Stand-in for the missing fm library class Record: written from its callers in this repo.
package fm.websync;

public class Record
{
	private String _valueJson;
	private String _key;

	public Record(String p0, String p1)
	{
	}

	public Record(String p0)
	{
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
