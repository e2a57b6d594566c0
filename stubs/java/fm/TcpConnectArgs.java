// Stand-in for the missing fm library class TcpConnectArgs: written from its callers in this repo.
package fm;

public class TcpConnectArgs
{
	private SingleAction _onSuccess;
	private SingleAction _onFailure;
	private SingleAction _onComplete;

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
