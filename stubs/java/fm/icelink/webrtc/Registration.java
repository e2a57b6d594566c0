// Stand-in for the missing fm library class Registration: written from its callers in this repo.
package fm.icelink.webrtc;

public class Registration
{
	private int _staticPayloadType;
	private String _encodingName;
	private int _clockRate;
	private boolean _preferred;

	public Registration()
	{
	}

	public int getStaticPayloadType()
	{
		return _staticPayloadType;
	}

	public String getEncodingName()
	{
		return _encodingName;
	}

	public int getClockRate()
	{
		return _clockRate;
	}

	public boolean getPreferred()
	{
		return _preferred;
	}

	public void setEncodingName(String p0)
	{
		_encodingName = p0;
	}

	public void setClockRate(int p0)
	{
		_clockRate = p0;
	}

	public void setStaticPayloadType(int p0)
	{
		_staticPayloadType = p0;
	}

	public void setPreferred(boolean p0)
	{
		_preferred = p0;
	}
}
