// Stand-in for the missing fm library class ICEPeerCloseArgs: written from its callers in this repo.
package fm.icelink;

public class ICEPeerCloseArgs
{
	private String _reason;

	public ICEPeerCloseArgs()
	{
	}

	public String getReason()
	{
		return _reason;
	}

	public void setReason(String p0)
	{
		_reason = p0;
	}
}
