// Stand-in for the missing fm library class BooleanHolder: written from its callers in this repo.
package fm;

public class BooleanHolder
{
	private boolean _value;

	public BooleanHolder(boolean value)
	{
		_value = value;
	}

	public boolean getValue()
	{
		return _value;
	}

	public void setValue(boolean value)
	{
		_value = value;
	}
}
