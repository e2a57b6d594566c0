// Stand-in for the missing fm library class ConnectArgs: the arguments of Client.connect, which the calls need.
package fm.websync;

import fm.SingleAction;

public class ConnectArgs extends BaseInputArgs
{
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public void setOnSuccess(SingleAction value)
	{
		_onSuccess = value;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public void setOnFailure(SingleAction value)
	{
		_onFailure = value;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
