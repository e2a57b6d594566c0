// Stand-in for the missing fm library class STUNNonceAttribute: written from its callers in this repo.
package fm.icelink;

import fm.Encoding;

// NONCE: UTF-8 text.
public class STUNNonceAttribute extends STUNAttribute
{
	private String _value;

	// The nonce, or the value bytes when parsed.
	public STUNNonceAttribute(Object p0)
	{
		_value = (p0 instanceof byte[]) ? Encoding.getUTF8().getString((byte[])p0, 0, ((byte[])p0).length) : (String)p0;
	}

	public String getValue()
	{
		return _value;
	}

	public byte[] getValueBytes()
	{
		return Encoding.getUTF8().getBytes(_value);
	}
}
