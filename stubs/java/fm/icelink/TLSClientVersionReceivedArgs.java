// Stand-in for the missing fm library class TLSClientVersionReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSClientVersionReceivedArgs
{
	private TLSProtocolVersion _clientVersion;

	public TLSClientVersionReceivedArgs()
	{
	}

	public void setClientVersion(TLSProtocolVersion p0)
	{
		_clientVersion = p0;
	}

	public TLSProtocolVersion getClientVersion()
	{
		return _clientVersion;
	}
}
