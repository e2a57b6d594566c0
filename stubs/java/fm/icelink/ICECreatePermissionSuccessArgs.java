// Stand-in for the missing fm library class ICECreatePermissionSuccessArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreatePermissionSuccessArgs extends Dynamic
{
	private TransportAddress _remoteAddress;

	public ICECreatePermissionSuccessArgs()
	{
	}

	public void setRemoteAddress(TransportAddress p0)
	{
		_remoteAddress = p0;
	}
}
