// Stand-in for the missing fm library class ClientUnsubscribeRequestArgs: written from its callers in this repo.
package fm.websync;

public class ClientUnsubscribeRequestArgs
{
	private UnsubscribeArgs _methodArgs;

	ClientUnsubscribeRequestArgs(UnsubscribeArgs methodArgs)
	{
		_methodArgs = methodArgs;
	}

	public UnsubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}
}
