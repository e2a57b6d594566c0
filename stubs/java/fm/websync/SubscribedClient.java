// Stand-in for the missing fm library class SubscribedClient: written from its callers in this repo.
package fm.websync;

import fm.Guid;
import java.util.HashMap;

// Another client on a channel: its id and the records it has bound (key -> Record).
public class SubscribedClient
{
	private HashMap _boundRecords;
	private Guid _clientId;

	public SubscribedClient(Guid clientId, HashMap boundRecords)
	{
		_clientId = clientId;
		_boundRecords = boundRecords;
	}

	public HashMap getBoundRecords()
	{
		return _boundRecords;
	}

	public Guid getClientId()
	{
		return _clientId;
	}
}
