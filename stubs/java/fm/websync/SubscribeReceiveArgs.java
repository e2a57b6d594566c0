// Stand-in for the missing fm library class SubscribeReceiveArgs: written from its callers in this repo.
package fm.websync;

// A message published on a subscribed channel; carries the subscribe args' dynamic values and
// the message's extensions (e.g. its tag).
public class SubscribeReceiveArgs extends BaseOutputArgs
{
	private String _channel;
	private String _dataJson;
	private SubscribedClient _publishingClient;

	public SubscribeReceiveArgs(String channel, String dataJson, SubscribedClient publishingClient)
	{
		_channel = channel;
		_dataJson = dataJson;
		_publishingClient = publishingClient;
	}

	public String getChannel()
	{
		return _channel;
	}

	public String getDataJson()
	{
		return _dataJson;
	}

	// Like PublishArgs: data that is a JSON string of Base64 reads as bytes, anything else as null.
	public byte[] getDataBytes()
	{
		fm.Holder decoded = new fm.Holder(null);
		String text = _dataJson == null || !_dataJson.startsWith("\"") ? null : fm.Serializer.deserializeString(_dataJson);
		return text != null && Crypto.tryBase64Decode(text, decoded) ? (byte[])decoded.getValue() : null;
	}

	// Messages arrive by long polling.
	public Object getConnectionType()
	{
		return "long-polling";
	}

	public int getReconnectAfter()
	{
		return 0;
	}

	public SubscribedClient getPublishingClient()
	{
		return _publishingClient;
	}
}
