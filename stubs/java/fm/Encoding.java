// Stand-in for the missing fm library class Encoding: written from its callers in this repo.
package fm;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Encoding
{
	private static final Encoding _utf8 = new Encoding(StandardCharsets.UTF_8);
	private final Charset _charset;

	private Encoding(Charset charset)
	{
		_charset = charset;
	}

	public static Encoding getUTF8()
	{
		return _utf8;
	}

	public byte[] getBytes(String s)
	{
		return s.getBytes(_charset);
	}

	public String getString(byte[] b, int offset, int length)
	{
		return new String(b, offset, length, _charset);
	}

	public int getByteCount(String s)
	{
		return getBytes(s).length;
	}
}
