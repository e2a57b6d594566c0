// Stand-in for the missing fm library class NullableBoolean: written from its callers in this repo.
package fm;

public class NullableBoolean
{
	private final boolean _hasValue;
	private final boolean _value;

	public NullableBoolean()
	{
		_hasValue = false;
		_value = false;
	}

	public NullableBoolean(boolean value)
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

	public boolean getValue()
	{
		return _value;
	}
}
