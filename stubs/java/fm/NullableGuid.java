// Stand-in for the missing fm library class NullableGuid: written from its callers in this repo.
package fm;

public class NullableGuid
{
	private final boolean _hasValue;
	private final Guid _value;

	public NullableGuid()
	{
		_hasValue = false;
		_value = null;
	}

	public NullableGuid(Guid value)
	{
		_hasValue = value != null;
		_value = value;
	}

	public boolean getHasValue()
	{
		return _hasValue;
	}

	public Guid getValue()
	{
		return _value;
	}
}
