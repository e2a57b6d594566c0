// Stand-in for the missing fm library class SubscribersReceiveAction: written from its callers in this repo.
package fm.websync.subscribers;

import fm.Serializer;
import fm.SingleAction;
import fm.websync.Message;
import fm.websync.SubscribeReceiveArgs;
import fm.websync.SubscribedClient;

// Receives on a "/fm/subscribers/<channel>" mirror channel. The data is
// {"type":"subscribe"|"unsubscribe","client":{clientId,boundRecords}}; it raises the matching
// callback for <channel>.
public class SubscribersReceiveAction extends SingleAction
{
	private final SubscriberCallbacks callbacks;

	public SubscribersReceiveAction(SubscriberCallbacks callbacks)
	{
		this.callbacks = callbacks;
	}

	@Override
	public void invoke(Object sender)
	{
		final SubscribeReceiveArgs args = (SubscribeReceiveArgs)sender;
		final String[] type = new String[1];
		final SubscribedClient[] client = new SubscribedClient[1];
		Serializer.deserializeObject(args.getDataJson(), new fm.EmptyFunction()
		{
			public Object invoke()
			{
				return args;
			}
		}, new fm.DeserializeCallback()
		{
			public void invoke(Object obj, String name, String value)
			{
				if (name.equals("type")) type[0] = Serializer.deserializeString(value);
				else if (name.equals("client")) client[0] = Message.subscribedClientFromJson(value);
			}
		});
		String channel = args.getChannel().substring("/fm/subscribers".length());
		if ("subscribe".equals(type[0]) && callbacks.onClientSubscribe != null)
		{
			ClientSubscribeArgs subscribeArgs = new ClientSubscribeArgs(channel, client[0]);
			fill(subscribeArgs, args);
			callbacks.onClientSubscribe.invoke(subscribeArgs);
		}
		else if ("unsubscribe".equals(type[0]) && callbacks.onClientUnsubscribe != null)
		{
			ClientUnsubscribeArgs unsubscribeArgs = new ClientUnsubscribeArgs(channel, client[0]);
			fill(unsubscribeArgs, args);
			callbacks.onClientUnsubscribe.invoke(unsubscribeArgs);
		}
	}

	private void fill(fm.websync.BaseOutputArgs target, SubscribeReceiveArgs args)
	{
		target.setClient(args.getClient());
		target.setTimestamp(args.getTimestamp());
		target.setDynamicProperties(callbacks.dynamicProperties);
	}
}
