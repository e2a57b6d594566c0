// Stand-in for the missing fm library class STUNSendIndication: written from its callers in this repo.
package fm.icelink;

public class STUNSendIndication extends STUNMessage
{
	private STUNXorPeerAddressAttribute _xorPeerAddress;

	public STUNSendIndication()
	{
	}

	public void setXorPeerAddress(STUNXorPeerAddressAttribute p0)
	{
		_xorPeerAddress = p0;
	}
}
