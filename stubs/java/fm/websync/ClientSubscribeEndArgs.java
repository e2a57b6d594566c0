// Stand-in for the missing fm library class ClientSubscribeEndArgs: written from its callers in this repo.
package fm.websync;

public class ClientSubscribeEndArgs
{
	private Exception _exception;
	private SubscribeArgs _methodArgs;
	private Message _response;
	private Client _client;

	public Exception getException()
	{
		return _exception;
	}

	public SubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}

	public Message getResponse()
	{
		return _response;
	}

	public Client getClient()
	{
		return _client;
	}
}
