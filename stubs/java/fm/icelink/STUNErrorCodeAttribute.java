// Stand-in for the missing fm library class STUNErrorCodeAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNErrorCodeAttribute extends STUNAttribute
{
	private int _code;

	public STUNErrorCodeAttribute(int p0, String p1)
	{
	}

	public STUNErrorCodeAttribute(byte[] p0)
	{
	}

	public int getCode()
	{
		return _code;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
