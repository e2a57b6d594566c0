// Stand-in for the missing fm library class JoinReceiveArgs: written from its callers in this repo.
package fm.websync.chat;

import fm.websync.BaseSuccessArgs;
import fm.websync.SubscribedClient;

public class JoinReceiveArgs extends BaseSuccessArgs
{
	private String _channel;
	private String _dataJson;
	private byte[] _dataBytes;
	private Object _connectionType;
	private int _reconnectAfter;

	public ChatUser user;
	public String userId;
	public String userNickname;
	public JoinReceiveArgs(String p0, String p1, byte[] p2, Object p3, int p4)
	{
		_dataBytes = p2;
		_connectionType = p3;
		_reconnectAfter = p4;
		_channel = p0;
		_dataJson = p1;
	}

	public String getChannel()
	{
		return _channel;
	}

	public ChatUser getPublishingUser()
	{
		return user;
	}

	public String getTag()
	{
		return fm.Serializer.deserializeString(getExtensionValueJson("fm.tag"));
	}

	public String getDataJson()
	{
		return _dataJson;
	}

	public SubscribedClient getPublishingClient()
	{
		// The publishing client's bound records are the ones its user was made from.
		return user == null ? null : new SubscribedClient(null, user.getBoundRecords());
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
}
