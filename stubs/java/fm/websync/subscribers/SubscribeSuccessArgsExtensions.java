// Stand-in for the missing fm library class SubscribeSuccessArgsExtensions: written from its callers in this repo.
package fm.websync.subscribers;

import fm.Serializer;
import fm.websync.Message;
import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;
import java.util.HashMap;

// The clients already on each subscribed channel, as the server sends them in the subscribe
// response's "fm.subscribers" extension: {"<channel>":[{clientId,boundRecords},...]}.
public class SubscribeSuccessArgsExtensions
{
	public static HashMap<String,SubscribedClient[]> getSubscribedClients(SubscribeSuccessArgs args)
	{
		final HashMap<String,SubscribedClient[]> result = new HashMap<String,SubscribedClient[]>();
		String json = args.getExtensionValueJson("fm.subscribers");
		if (json != null)
		{
			Serializer.deserializeObject(json, new fm.EmptyFunction()
			{
				public Object invoke()
				{
					return result;
				}
			}, new fm.DeserializeCallback()
			{
				public void invoke(Object obj, String channel, String clientsJson)
				{
					result.put(channel, Message.subscribedClientsFromJson(clientsJson));
				}
			});
		}
		return result;
	}
}
