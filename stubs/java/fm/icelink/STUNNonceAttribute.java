// Stand-in for the missing fm library class STUNNonceAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNNonceAttribute extends STUNAttribute
{
	private String _value;

	public STUNNonceAttribute(Object p0)
	{
	}

	public String getValue()
	{
		return _value;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
