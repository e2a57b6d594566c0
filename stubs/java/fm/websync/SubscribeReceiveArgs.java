// Stand-in for the missing fm library class SubscribeReceiveArgs: written from its callers in this repo.
package fm.websync;

import fm.Dynamic;

public class SubscribeReceiveArgs extends Dynamic
{
	private String _channel;
	private String _dataJson;
	private byte[] _dataBytes;
	private Object _connectionType;
	private int _reconnectAfter;
	private SubscribedClient _publishingClient;
	private Client _client;
	private long _timestamp;

	public String getChannel()
	{
		return _channel;
	}

	public String getDataJson()
	{
		return _dataJson;
	}

	public byte[] getDataBytes()
	{
		return _dataBytes;
	}

	public Object getConnectionType()
	{
		return _connectionType;
	}

	public int getReconnectAfter()
	{
		return _reconnectAfter;
	}

	public SubscribedClient getPublishingClient()
	{
		return _publishingClient;
	}

	public Client getClient()
	{
		return _client;
	}

	public long getTimestamp()
	{
		return _timestamp;
	}
}
