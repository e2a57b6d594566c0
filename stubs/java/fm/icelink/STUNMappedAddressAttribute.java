// Stand-in for the missing fm library class STUNMappedAddressAttribute: written from its callers in this repo.
package fm.icelink;

// MAPPED-ADDRESS: the same layout as ALTERNATE-SERVER (zero byte, family, port, address).
public class STUNMappedAddressAttribute extends STUNAlternateServerAttribute
{
	public STUNMappedAddressAttribute(String p0, int p1)
	{
		super(p0, p1);
	}

	public STUNMappedAddressAttribute(byte[] p0)
	{
		super(p0);
	}

	@Override
	public String toString()
	{
		return "MAPPED-ADDRESS " + getIPAddress() + ":" + getPort();
	}
}
