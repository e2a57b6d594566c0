// Stand-in for the missing fm library class ClientUnsubscribeArgs: written from its callers in this repo.
package fm.websync.subscribers;

import fm.websync.BaseOutputArgs;
import fm.websync.SubscribedClient;

public class ClientUnsubscribeArgs extends BaseOutputArgs
{
	private SubscribedClient _unsubscribedClient;
	private String _channel;

	public SubscribedClient getUnsubscribedClient()
	{
		return _unsubscribedClient;
	}

	public String getChannel()
	{
		return _channel;
	}
}
