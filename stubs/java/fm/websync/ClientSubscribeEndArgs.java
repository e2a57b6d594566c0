// Stand-in for the missing fm library class ClientSubscribeEndArgs: written from its callers in this repo.
package fm.websync;

public class ClientSubscribeEndArgs
{
	private Client _client;
	private SubscribeArgs _methodArgs;
	private Message _response;
	private Exception _exception;

	ClientSubscribeEndArgs(Client client, SubscribeArgs methodArgs, Message response, Exception exception)
	{
		_client = client;
		_methodArgs = methodArgs;
		_response = response;
		_exception = exception;
	}

	public Client getClient()
	{
		return _client;
	}

	public SubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}

	public Message getResponse()
	{
		return _response;
	}

	public Exception getException()
	{
		return _exception;
	}
}
