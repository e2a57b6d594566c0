// Stand-in for the missing fm library class SubscribersReceiveAction: written from its callers in this repo.
package fm.websync.subscribers;

public class SubscribersReceiveAction
{
	public SubscribersReceiveAction(SubscriberCallbacks p0)
	{
	}
}
