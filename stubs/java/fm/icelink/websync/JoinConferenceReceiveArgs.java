// Stand-in for the missing fm library class JoinConferenceReceiveArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseSuccessArgs;

public class JoinConferenceReceiveArgs extends BaseSuccessArgs
{
	public PeerClient __publishingPeer;
	private String _channel;
	private String _dataJson;
	private byte[] _dataBytes;

	public JoinConferenceReceiveArgs(String p0, String p1, byte[] p2, Object p3, int p4)
	{
		_channel = p0;
		_dataJson = p1;
		_dataBytes = p2;
	}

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
}
