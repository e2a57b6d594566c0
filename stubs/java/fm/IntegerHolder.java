// Stand-in for the missing fm library class IntegerHolder: written from its callers in this repo.
package fm;

public class IntegerHolder
{
	private int _value;

	public IntegerHolder(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public void setValue(int value)
	{
		_value = value;
	}
}
