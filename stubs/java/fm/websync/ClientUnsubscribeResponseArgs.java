// Stand-in for the missing fm library class ClientUnsubscribeResponseArgs: written from its callers in this repo.
package fm.websync;

public class ClientUnsubscribeResponseArgs
{
	private Exception _exception;
	private Message _response;
	private Client _client;
	private UnsubscribeArgs _methodArgs;

	public Exception getException()
	{
		return _exception;
	}

	public Message getResponse()
	{
		return _response;
	}

	public Client getClient()
	{
		return _client;
	}

	public UnsubscribeArgs getMethodArgs()
	{
		return _methodArgs;
	}
}
