// Stand-in for the missing fm library class CloseArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class CloseArgs extends Dynamic
{
	private String _reason;
	private SingleAction _onComplete;

	public CloseArgs(String p0)
	{
		_reason = p0;
	}

	public CloseArgs()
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

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
