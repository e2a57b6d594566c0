// Stand-in for the missing fm library class SDPMediaDescription: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPMediaDescription
{
	private SDPAttribute[] _mediaAttributes;
	private SDPRtpAvpMedia _media;
	private SDPConnectionData _connectionData;

	public SDPMediaDescription(SDPRtpAvpMedia p0)
	{
	}

	public SDPAttribute[] getMediaAttributes()
	{
		return _mediaAttributes;
	}

	public SDPRtpAvpMedia getMedia()
	{
		return _media;
	}

	public void setConnectionData(SDPConnectionData p0)
	{
		_connectionData = p0;
	}

	public void addMediaAttribute(Object p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
