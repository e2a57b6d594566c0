// Stand-in for the missing fm library class STUNDataIndication: written from its callers in this repo.
package fm.icelink;

public class STUNDataIndication extends STUNMessage
{
	private STUNXorPeerAddressAttribute _xorPeerAddress;

	public STUNDataIndication()
	{
	}

	public void setXorPeerAddress(STUNXorPeerAddressAttribute p0)
	{
		_xorPeerAddress = p0;
	}
}
