// Stand-in for the missing fm library class ClientSubscribeResponseArgs: written from its callers in this repo.
package fm.websync;

public class ClientSubscribeResponseArgs
{
	private Exception _exception;
	private Message _response;
	private SubscribeArgs _methodArgs;

	public Exception getException()
	{
		return _exception;
	}

	public Message getResponse()
	{
		return _response;
	}

	public SubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}
}
