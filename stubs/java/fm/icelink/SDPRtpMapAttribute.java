// Stand-in for the missing fm library class SDPRtpMapAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPRtpMapAttribute extends SDPAttribute
{
	private int _payloadType;
	private String _encodingName;
	private int _clockRate;
	private String _encodingParameters;

	public SDPRtpMapAttribute(int p0, String p1, int p2, String p3)
	{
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
