// Stand-in for the missing fm library class STUNChannelNumberAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNChannelNumberAttribute extends STUNAttribute
{
	public STUNChannelNumberAttribute(byte[] p0)
	{
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
