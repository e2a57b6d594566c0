// Stand-in for the missing fm library class NullableDate: written from its callers in this repo.
package fm;

import java.util.Date;

public class NullableDate
{
	private final boolean _hasValue;
	private final Date _value;

	public NullableDate()
	{
		_hasValue = false;
		_value = null;
	}

	public NullableDate(Date value)
	{
		_hasValue = value != null;
		_value = value;
	}

	public boolean getHasValue()
	{
		return _hasValue;
	}

	public Date getValue()
	{
		return _value;
	}
}
