// Stand-in for the missing fm library class CreateArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

public class CreateArgs extends Dynamic
{
	private SingleAction _onFailure;
	private SingleAction _onSuccess;
	private SingleAction _onComplete;

	public CreateArgs()
	{
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}
}
