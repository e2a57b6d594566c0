// Stand-in for the missing fm library class ByteInputStream: written from its callers in this repo.
package fm;

public class ByteInputStream
{
	private final byte[] _buffer;
	private int _position;

	public ByteInputStream(byte[] buffer)
	{
		_buffer = buffer;
	}

	// Returns the next byte (0-255), or -1 at the end.
	public int read()
	{
		return _position < _buffer.length ? (_buffer[_position++] & 0xFF) : -1;
	}

	// Returns the number of bytes read, or -1 at the end.
	public int read(byte[] buffer, int offset, int length)
	{
		int available = getAvailable();
		if (available == 0 && length > 0)
		{
			return -1;
		}
		int count = Math.min(length, available);
		System.arraycopy(_buffer, _position, buffer, offset, count);
		_position += count;
		return count;
	}

	public int getAvailable()
	{
		return _buffer.length - _position;
	}
}
