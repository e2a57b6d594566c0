// Stand-in for the missing fm library class SubscribedClient: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.websync;

import fm.Guid;
import java.util.HashMap;

public class SubscribedClient
{
	private HashMap _boundRecords;
	private Guid _clientId;

	public HashMap getBoundRecords()
	{
		return _boundRecords;
	}

	public Guid getClientId()
	{
		return _clientId;
	}
}
