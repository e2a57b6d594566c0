// Stand-in for the missing fm library class STUNRequestedTransportAttribute: written from its callers in this repo.
package fm.icelink;

// REQUESTED-TRANSPORT: the IP protocol number (17 for UDP), then three reserved bytes.
public class STUNRequestedTransportAttribute extends STUNAttribute
{
	private String _protocol;

	// UDP, the only transport asked for.
	public STUNRequestedTransportAttribute()
	{
		_protocol = getUdpProtocol();
	}

	public STUNRequestedTransportAttribute(byte[] p0)
	{
		_protocol = Integer.toString(p0[0] & 0xFF).intern();
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public static String getUdpProtocol()
	{
		return "17";
	}

	public byte[] getValueBytes()
	{
		return new byte[] { (byte)Integer.parseInt(_protocol), 0, 0, 0 };
	}
}
