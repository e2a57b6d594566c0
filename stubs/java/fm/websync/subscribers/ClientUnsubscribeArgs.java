// Stand-in for the missing fm library class ClientUnsubscribeArgs: written from its callers in this repo.
package fm.websync.subscribers;

import fm.websync.BaseOutputArgs;
import fm.websync.SubscribedClient;

public class ClientUnsubscribeArgs extends BaseOutputArgs
{
	private String _channel;
	private SubscribedClient _client;

	ClientUnsubscribeArgs(String channel, SubscribedClient client)
	{
		_channel = channel;
		_client = client;
	}

	public SubscribedClient getUnsubscribedClient()
	{
		return _client;
	}

	public String getChannel()
	{
		return _channel;
	}
}
