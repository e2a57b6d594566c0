// Stand-in for the missing fm library class STUNXorMappedAddressAttribute: written from its callers in this repo.
package fm.icelink;

// XOR-MAPPED-ADDRESS: the same XOR layout as XOR-PEER-ADDRESS.
public class STUNXorMappedAddressAttribute extends STUNXorPeerAddressAttribute
{
	public STUNXorMappedAddressAttribute(String p0, int p1, byte[] p2)
	{
		super(p0, p1, p2);
	}

	public STUNXorMappedAddressAttribute(byte[] p0, byte[] p1)
	{
		super(p0, p1);
	}

	@Override
	public String toString()
	{
		return "XOR-MAPPED-ADDRESS " + getIPAddress() + ":" + getPort();
	}
}
