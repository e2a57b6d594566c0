// Stand-in for the missing fm library class ICEMediaFormat: written from its callers in this repo.
package fm.icelink;

public class ICEMediaFormat
{
	private int _rtpPayloadType;
	private String _encodingName;
	private int _clockRate;
	private String _encodingParameters;

	public ICEMediaFormat(int p0, String p1, int p2, String p3)
	{
		_rtpPayloadType = p0;
		_encodingName = p1;
		_clockRate = p2;
		_encodingParameters = p3;
	}

	public int getRtpPayloadType()
	{
		return _rtpPayloadType;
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
