// Stand-in for the missing fm library class ICEDisconnectCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEDisconnectCompleteArgs extends Dynamic
{
	private Exception _exception;
	private String _reason;

	public ICEDisconnectCompleteArgs()
	{
	}

	public Exception getException()
	{
		return _exception;
	}

	public String getReason()
	{
		return _reason;
	}

	public void setReason(String p0)
	{
		_reason = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}
}
