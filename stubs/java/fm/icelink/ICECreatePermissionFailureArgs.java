// Stand-in for the missing fm library class ICECreatePermissionFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreatePermissionFailureArgs extends Dynamic
{
	private TransportAddress _remoteAddress;
	private Exception _exception;

	public ICECreatePermissionFailureArgs()
	{
	}

	public void setRemoteAddress(TransportAddress p0)
	{
		_remoteAddress = p0;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public Exception getException()
	{
		return _exception;
	}
}
