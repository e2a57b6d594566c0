// Stand-in for the missing fm library class NullableLong: written from its callers in this repo.
package fm;

public class NullableLong
{
	private final boolean _hasValue;
	private final long _value;

	public NullableLong()
	{
		_hasValue = false;
		_value = 0;
	}

	public NullableLong(long value)
	{
		_hasValue = true;
		_value = value;
	}

	public boolean getHasValue()
	{
		return _hasValue;
	}

	public long getValue()
	{
		return _value;
	}
}
