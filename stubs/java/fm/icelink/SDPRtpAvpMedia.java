// Stand-in for the missing fm library class SDPRtpAvpMedia: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPRtpAvpMedia
{
	private String _transportProtocol;
	private String _mediaType;
	private int _transportPort;

	public SDPRtpAvpMedia(String p0, int p1, String p2, int[] p3)
	{
	}

	public static RtpMode toRtpMode(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getTransportProtocol()
	{
		return _transportProtocol;
	}

	public String getMediaType()
	{
		return _mediaType;
	}

	public int getTransportPort()
	{
		return _transportPort;
	}

	public static String fromRtpMode(RtpMode p0, boolean p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
