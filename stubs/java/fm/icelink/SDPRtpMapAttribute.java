// Stand-in for the missing fm library class SDPRtpMapAttribute: written from its callers in this repo.
package fm.icelink;

import fm.ParseAssistant;

// a=rtpmap:payload-type encoding-name/clock-rate[/encoding-parameters]
public class SDPRtpMapAttribute extends SDPAttribute
{
	private int _payloadType;
	private String _encodingName;
	private int _clockRate;
	private String _encodingParameters;

	public SDPRtpMapAttribute(int p0, String p1, int p2, String p3)
	{
		_payloadType = p0;
		_encodingName = p1;
		_clockRate = p2;
		_encodingParameters = p3;
	}

	static SDPRtpMapAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+", 2);
		String[] encoding = parts[1].split("/");
		// A missing clock rate gives 0 rather than an error, though the rtpmap grammar requires
		// one.
		return new SDPRtpMapAttribute(ParseAssistant.parseInteger(parts[0]), encoding[0], encoding.length > 1 ? ParseAssistant.parseInteger(encoding[1]) : 0, encoding.length > 2 ? encoding[2] : null);
	}

	String getValue()
	{
		return _payloadType + " " + _encodingName + "/" + _clockRate + (_encodingParameters == null ? "" : "/" + _encodingParameters);
	}

	public int getPayloadType()
	{
		return _payloadType;
	}

	public String getEncodingName()
	{
		return _encodingName;
	}

	public int getClockRate()
	{
		return _clockRate;
	}

	public String getEncodingParameters()
	{
		return _encodingParameters;
	}
}
