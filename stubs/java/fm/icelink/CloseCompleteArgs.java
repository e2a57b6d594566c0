// Stand-in for the missing fm library class CloseCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CloseCompleteArgs extends Dynamic
{
	private String _reason;
	private Exception _exception;
	private Link _link;

	public CloseCompleteArgs()
	{
	}

	public void setReason(String p0)
	{
		_reason = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public String getReason()
	{
		return _reason;
	}

	public Exception getException()
	{
		return _exception;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
