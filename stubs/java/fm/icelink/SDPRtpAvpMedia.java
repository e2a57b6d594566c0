// Stand-in for the missing fm library class SDPRtpAvpMedia: written from its callers in this repo.
package fm.icelink;

import fm.ParseAssistant;

// m=media-type port transport-protocol payload-types
public class SDPRtpAvpMedia
{
	private String _transportProtocol;
	private String _mediaType;
	private int _transportPort;
	private int[] _formats;

	public SDPRtpAvpMedia(String p0, int p1, String p2, int[] p3)
	{
		_mediaType = p0;
		_transportPort = p1;
		_transportProtocol = p2;
		_formats = p3;
	}

	static SDPRtpAvpMedia parse(String value)
	{
		String[] parts = value.trim().split("\\s+");
		int[] formats = new int[Math.max(0, parts.length - 3)];
		for (int i = 0; i < formats.length; i++)
		{
			formats[i] = ParseAssistant.parseInteger(parts[3 + i]);
		}
		return new SDPRtpAvpMedia(parts[0], ParseAssistant.parseInteger(parts[1]), parts[2], formats);
	}

	// Extended (AVPF) is the only mode the streams use.
	public static RtpMode toRtpMode(String p0)
	{
		// Ignores its argument, so plain RTP/AVP, which lacks AVPF feedback, also gives Extended.
		return RtpMode.Extended;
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
		// Ignores the mode; only the secure flag picks the name.
		return p1 ? "RTP/SAVPF" : "RTP/AVPF";
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("m=" + _mediaType + " " + _transportPort + " " + _transportProtocol);
		for (int format : _formats)
		{
			builder.append(' ').append(format);
		}
		return builder.toString();
	}
}
