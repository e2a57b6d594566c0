// Stand-in for the missing fm library class STUNXorMappedAddressAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNXorMappedAddressAttribute extends STUNAttribute
{
	private String _iPAddress;
	private int _port;

	public STUNXorMappedAddressAttribute(String p0, int p1, byte[] p2)
	{
	}

	public STUNXorMappedAddressAttribute(byte[] p0, byte[] p1)
	{
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public int getPort()
	{
		return _port;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
