// Stand-in for the missing fm library class SDPMessage: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPMessage
{
	private SDPAttribute[] _sessionAttributes;
	private SDPMediaDescription[] _mediaDescriptions;

	public SDPMessage(SDPOrigin p0, String p1)
	{
	}

	public SDPAttribute[] getSessionAttributes()
	{
		return _sessionAttributes;
	}

	public static SDPMessage parse(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public SDPMediaDescription[] getMediaDescriptions()
	{
		return _mediaDescriptions;
	}

	public void addMediaDescription(SDPMediaDescription p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
