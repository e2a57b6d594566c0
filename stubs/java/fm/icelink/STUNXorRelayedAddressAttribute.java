// Stand-in for the missing fm library class STUNXorRelayedAddressAttribute: written from its callers in this repo.
package fm.icelink;

// XOR-RELAYED-ADDRESS: the same XOR layout as XOR-PEER-ADDRESS.
public class STUNXorRelayedAddressAttribute extends STUNXorPeerAddressAttribute
{
	public STUNXorRelayedAddressAttribute(String p0, int p1, byte[] p2)
	{
		super(p0, p1, p2);
	}

	public STUNXorRelayedAddressAttribute(byte[] p0, byte[] p1)
	{
		super(p0, p1);
	}

	@Override
	public String toString()
	{
		return "XOR-RELAYED-ADDRESS " + getIPAddress() + ":" + getPort();
	}
}
