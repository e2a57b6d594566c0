// Stand-in for the missing fm library class ClientSubscribeArgs: written from its callers in this repo.
package fm.websync.subscribers;

import fm.websync.BaseOutputArgs;
import fm.websync.SubscribedClient;

public class ClientSubscribeArgs extends BaseOutputArgs
{
	private String _channel;
	private SubscribedClient _client;

	ClientSubscribeArgs(String channel, SubscribedClient client)
	{
		_channel = channel;
		_client = client;
	}

	public SubscribedClient getSubscribedClient()
	{
		return _client;
	}

	public String getChannel()
	{
		return _channel;
	}
}
