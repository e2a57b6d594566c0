// Stand-in for the missing fm library class TcpReceiveArgs: written from its callers in this repo.
package fm;

public class TcpReceiveArgs
{
	private boolean _willTimeout;
	private int _timeout;
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

	public boolean getWillTimeout()
	{
		return _willTimeout;
	}

	public int getTimeout()
	{
		return _timeout;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnComplete()
	{
		return _onComplete;
	}
}
