// Stand-in for the missing fm library class STUNRequestedTransportAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNRequestedTransportAttribute extends STUNAttribute
{
	private String _protocol;

	public STUNRequestedTransportAttribute()
	{
	}

	public STUNRequestedTransportAttribute(byte[] p0)
	{
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public static String getUdpProtocol()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
