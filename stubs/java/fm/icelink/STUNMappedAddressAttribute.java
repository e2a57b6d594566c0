// Stand-in for the missing fm library class STUNMappedAddressAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNMappedAddressAttribute extends STUNAttribute
{
	private String _iPAddress;
	private int _port;

	public STUNMappedAddressAttribute(String p0, int p1)
	{
	}

	public STUNMappedAddressAttribute(byte[] p0)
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
