// Stand-in for the missing fm library class ClientUnsubscribeResponseArgs: written from its callers in this repo.
package fm.websync;

public class ClientUnsubscribeResponseArgs
{
	private Client _client;
	private UnsubscribeArgs _methodArgs;
	private Message _response;
	private Exception _exception;

	ClientUnsubscribeResponseArgs(Client client, UnsubscribeArgs methodArgs, Message response, Exception exception)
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

	public UnsubscribeArgs getMethodArgs()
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
