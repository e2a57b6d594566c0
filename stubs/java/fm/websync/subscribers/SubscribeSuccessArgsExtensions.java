// Stand-in for the missing fm library class SubscribeSuccessArgsExtensions: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.websync.subscribers;

import fm.websync.SubscribeSuccessArgs;
import fm.websync.SubscribedClient;
import java.util.HashMap;

public class SubscribeSuccessArgsExtensions
{
	public static HashMap<String,SubscribedClient[]> getSubscribedClients(SubscribeSuccessArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
