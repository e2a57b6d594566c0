// Stand-in for the missing fm library class ICEDisconnectArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICEDisconnectArgs extends Dynamic
{
	private SingleAction _onComplete;
	private String _reason;

	public ICEDisconnectArgs(String p0)
	{
		_reason = p0;
	}

	public void setOnComplete(SingleAction p0)
	{
		_onComplete = p0;
	}

	public String getReason()
	{
		return _reason;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
