// Stand-in for the missing fm library class TcpConnectArgs: written from its callers in this repo.
package fm;

public class TcpConnectArgs extends Dynamic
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

	public void setOnComplete(SingleAction value)
	{
		_onComplete = value;
	}
}
