// Stand-in for the missing fm library class Holder: written from its callers in this repo.
package fm;

public class Holder<T>
{
	private T _value;

	public Holder(T value)
	{
		_value = value;
	}

	public T getValue()
	{
		return _value;
	}

	public void setValue(T value)
	{
		_value = value;
	}
}
