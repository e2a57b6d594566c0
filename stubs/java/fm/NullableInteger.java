// Stand-in for the missing fm library class NullableInteger: written from its callers in this repo.
package fm;

public class NullableInteger
{
	private final boolean _hasValue;
	private final int _value;

	public NullableInteger()
	{
		_hasValue = false;
		_value = 0;
	}

	public NullableInteger(int value)
	{
		_hasValue = true;
		_value = value;
	}

	public boolean getHasValue()
	{
		return _hasValue;
	}

	public boolean hasValue()
	{
		return _hasValue;
	}

	public int getValue()
	{
		return _value;
	}
}
