// Stand-in for the missing fm library class ClientSubscribeArgs: written from its callers in this repo.
package fm.websync.subscribers;

import fm.websync.BaseOutputArgs;
import fm.websync.SubscribedClient;

public class ClientSubscribeArgs extends BaseOutputArgs
{
	private SubscribedClient _subscribedClient;
	private String _channel;

	public SubscribedClient getSubscribedClient()
	{
		return _subscribedClient;
	}

	public String getChannel()
	{
		return _channel;
	}
}
