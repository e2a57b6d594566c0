// Stand-in for the missing fm library class SubscriberCallbacks: written from its callers in this repo.
package fm.websync.subscribers;

import fm.SingleAction;
import java.util.HashMap;

// The subscribe args' client subscribe/unsubscribe callbacks and dynamic values, for one channel.
public class SubscriberCallbacks
{
	final SingleAction onClientSubscribe;
	final SingleAction onClientUnsubscribe;
	final HashMap<String,Object> dynamicProperties;

	public SubscriberCallbacks(SingleAction onClientSubscribe, SingleAction onClientUnsubscribe, HashMap<String,Object> dynamicProperties)
	{
		this.onClientSubscribe = onClientSubscribe;
		this.onClientUnsubscribe = onClientUnsubscribe;
		this.dynamicProperties = dynamicProperties;
	}
}
