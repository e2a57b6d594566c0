// Stand-in for the missing fm library class ByteCollection: written from its callers in this repo.
package fm;

public class ByteCollection
{
	private byte[] _items = new byte[16];
	private int _count;

	public ByteCollection()
	{
	}

	private void ensure(int capacity)
	{
		if (capacity > _items.length)
		{
			byte[] items = new byte[Math.max(capacity, _items.length * 2)];
			System.arraycopy(_items, 0, items, 0, _count);
			_items = items;
		}
	}

	public void add(int value)
	{
		ensure(_count + 1);
		_items[_count++] = (byte)value;
	}

	public void addRange(byte[] values)
	{
		ensure(_count + values.length);
		System.arraycopy(values, 0, _items, _count, values.length);
		_count += values.length;
	}

	public byte get(int index)
	{
		if (index < 0 || index >= _count)
		{
			throw new IndexOutOfBoundsException();
		}
		return _items[index];
	}

	public byte[] getRange(int index, int count)
	{
		if (index < 0 || count < 0 || index + count > _count)
		{
			throw new IndexOutOfBoundsException();
		}
		byte[] result = new byte[count];
		System.arraycopy(_items, index, result, 0, count);
		return result;
	}

	public int getCount()
	{
		return _count;
	}

	public byte[] toArray()
	{
		return getRange(0, _count);
	}
}
