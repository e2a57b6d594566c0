// Stand-in for the missing fm library class ByteOutputStream: written from its callers in this repo.
package fm;

import java.io.ByteArrayOutputStream;

public class ByteOutputStream
{
	private final ByteArrayOutputStream _stream = new ByteArrayOutputStream();

	public ByteOutputStream()
	{
	}

	public void write(byte[] buffer)
	{
		_stream.write(buffer, 0, buffer.length);
	}

	public byte[] toArray()
	{
		return _stream.toByteArray();
	}
}
