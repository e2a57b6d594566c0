// Stand-in for the missing fm library class PeerClient: written from its callers in this repo (a remote conference peer).
package fm.icelink.websync;

import java.util.HashMap;

public class PeerClient
{
	private String _instanceId;

	public PeerClient(String p0, HashMap p1)
	{
		_instanceId = p0;
	}

	public String getInstanceId()
	{
		return _instanceId;
	}
}
