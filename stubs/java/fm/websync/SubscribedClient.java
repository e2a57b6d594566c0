// Stand-in for the missing fm library class SubscribedClient: written from its callers in this repo.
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
