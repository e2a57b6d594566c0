// Stand-in for the missing fm library class BaseOutputArgs: written from its callers in this repo.
package fm.websync;

public class BaseOutputArgs extends Extensible
{
	private Client _client;
	private long _timestamp;

	public BaseOutputArgs()
	{
	}

	public Client getClient()
	{
		return _client;
	}

	public void setClient(Client client)
	{
		_client = client;
	}

	public long getTimestamp()
	{
		return _timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		_timestamp = timestamp;
	}
}
