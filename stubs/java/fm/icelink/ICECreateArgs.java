// Stand-in for the missing fm library class ICECreateArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class ICECreateArgs extends Dynamic
{
	private CreateFailureAction _onFailure;
	private CreateSuccessAction _onSuccess;
	private SingleAction _onComplete;

	public ICECreateArgs()
	{
	}

	public void setOnFailure(CreateFailureAction p0)
	{
		_onFailure = p0;
	}

	public void setOnSuccess(CreateSuccessAction p0)
	{
		_onSuccess = p0;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public CreateFailureAction getOnFailure()
	{
		return _onFailure;
	}

	public CreateSuccessAction getOnSuccess()
	{
		return _onSuccess;
	}
}
