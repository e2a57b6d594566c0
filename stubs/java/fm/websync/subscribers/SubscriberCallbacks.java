// Stand-in for the missing fm library class SubscriberCallbacks: written from its callers in this repo.
package fm.websync.subscribers;

import fm.SingleAction;
import java.util.HashMap;

public class SubscriberCallbacks
{
	public SubscriberCallbacks(SingleAction p0, SingleAction p1, HashMap<String,Object> p2)
	{
	}
}
