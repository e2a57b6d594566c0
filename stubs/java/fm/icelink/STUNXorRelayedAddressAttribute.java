// Stand-in for the missing fm library class STUNXorRelayedAddressAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNXorRelayedAddressAttribute extends STUNAttribute
{
	private String _iPAddress;
	private int _port;

	public STUNXorRelayedAddressAttribute(String p0, int p1, byte[] p2)
	{
	}

	public STUNXorRelayedAddressAttribute(byte[] p0, byte[] p1)
	{
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public void setIPAddress(String p0)
	{
		_iPAddress = p0;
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
