// Stand-in for the missing fm library class ClientSubscribeRequestArgs: written from its callers in this repo.
package fm.websync;

public class ClientSubscribeRequestArgs
{
	private SubscribeArgs _methodArgs;

	ClientSubscribeRequestArgs(SubscribeArgs methodArgs)
	{
		_methodArgs = methodArgs;
	}

	public SubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}
}
