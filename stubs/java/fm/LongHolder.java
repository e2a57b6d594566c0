// Stand-in for the missing fm library class LongHolder: written from its callers in this repo.
package fm;

public class LongHolder
{
	private long _value;

	public LongHolder(long value)
	{
		_value = value;
	}

	public long getValue()
	{
		return _value;
	}

	public void setValue(long value)
	{
		_value = value;
	}
}
