// Stand-in for the missing fm library class ICECreatePermissionArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICECreatePermissionArgs extends Dynamic
{
	private SingleAction _onSuccess;
	private TransportAddress _remoteAddress;
	private SingleAction _onComplete;
	private Action<ICECreatePermissionFailureArgs> _onFailure;

	public ICECreatePermissionArgs(ICECandidate p0)
	{
		_remoteAddress = p0;
	}

	public void setOnSuccess(Object p0)
	{
		_onSuccess = (SingleAction) p0;
	}

	public TransportAddress getRemoteAddress()
	{
		return _remoteAddress;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public Action<ICECreatePermissionFailureArgs> getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setOnFailure(Action<ICECreatePermissionFailureArgs> p0)
	{
		_onFailure = p0;
	}
}
