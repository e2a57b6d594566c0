// Stand-in for the missing fm library class TcpReceiveArgs: written from its callers in this repo.
package fm;

public class TcpReceiveArgs extends Dynamic
{
	private int _timeout;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public TcpReceiveArgs(int timeout)
	{
		_timeout = timeout;
	}

	// Zero or less means no timeout, as for TcpSendArgs.
	public boolean getWillTimeout()
	{
		return _timeout > 0;
	}

	public int getTimeout()
	{
		return _timeout;
	}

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
