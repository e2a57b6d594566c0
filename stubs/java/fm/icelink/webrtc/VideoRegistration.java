// Stand-in for the missing fm library class VideoRegistration: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.EmptyFunction;

public class VideoRegistration
{
	private String _key;
	private boolean _preferred;
	private String _encodingName;
	private int _staticPayloadType;
	private int _clockRate;
	private String _encodingParameters;
	private EmptyFunction _createCodecCallback;

	public VideoRegistration()
	{
	}

	public String getKey()
	{
		return _key;
	}

	public VideoCodec createCodec(String p0, Object p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean getPreferred()
	{
		return _preferred;
	}

	public String getEncodingName()
	{
		return _encodingName;
	}

	public int getStaticPayloadType()
	{
		return _staticPayloadType;
	}

	public int getClockRate()
	{
		return _clockRate;
	}

	public String getEncodingParameters()
	{
		return _encodingParameters;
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

	public void setCreateCodecCallback(EmptyFunction p0)
	{
		_createCodecCallback = p0;
	}

	public void setPreferred(boolean p0)
	{
		_preferred = p0;
	}
}
