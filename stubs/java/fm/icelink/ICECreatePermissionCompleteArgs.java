// Stand-in for the missing fm library class ICECreatePermissionCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreatePermissionCompleteArgs extends Dynamic
{
	private TransportAddress _remoteAddress;

	public ICECreatePermissionCompleteArgs()
	{
	}

	public void setRemoteAddress(TransportAddress p0)
	{
		_remoteAddress = p0;
	}
}
