// Stand-in for the missing fm library class STUNCreatePermissionRequest: written from its callers in this repo.
package fm.icelink;

public class STUNCreatePermissionRequest extends STUNMessage
{
	private STUNXorPeerAddressAttribute _xorPeerAddress;
	private STUNUsernameAttribute _username;

	public STUNCreatePermissionRequest()
	{
	}

	public void setXorPeerAddress(STUNXorPeerAddressAttribute p0)
	{
		_xorPeerAddress = p0;
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		_username = p0;
	}
}
