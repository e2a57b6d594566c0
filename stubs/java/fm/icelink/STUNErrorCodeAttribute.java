// Stand-in for the missing fm library class STUNErrorCodeAttribute: written from its callers in this repo.
package fm.icelink;

import fm.ByteCollection;
import fm.Encoding;

// ERROR-CODE: two reserved bytes, the class (hundreds), the number (code % 100), then the reason phrase.
public class STUNErrorCodeAttribute extends STUNAttribute
{
	private int _code;
	private String _reason;

	public STUNErrorCodeAttribute(int p0, String p1)
	{
		_code = p0;
		_reason = p1;
	}

	public STUNErrorCodeAttribute(byte[] p0)
	{
		_code = (p0[2] & 0x07) * 100 + (p0[3] & 0xFF);
		_reason = Encoding.getUTF8().getString(p0, 4, p0.length - 4);
	}

	public int getCode()
	{
		return _code;
	}

	public byte[] getValueBytes()
	{
		ByteCollection bytes = new ByteCollection();
		bytes.addRange(new byte[] { 0, 0, (byte)(_code / 100), (byte)(_code % 100) });
		if (_reason != null)
		{
			bytes.addRange(Encoding.getUTF8().getBytes(_reason));
		}
		return bytes.toArray();
	}

	@Override
	public String toString()
	{
		return "ERROR-CODE " + _code + " " + _reason;
	}
}
