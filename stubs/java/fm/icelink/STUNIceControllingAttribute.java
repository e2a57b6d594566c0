// Stand-in for the missing fm library class STUNIceControllingAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNIceControllingAttribute extends STUNAttribute
{
	public STUNIceControllingAttribute(Object p0)
	{
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
