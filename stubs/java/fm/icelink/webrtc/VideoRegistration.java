// Stand-in for the missing fm library class VideoRegistration: written from its callers in this repo (the video twin of AudioRegistration).
package fm.icelink.webrtc;

import fm.EmptyFunction;

public class VideoRegistration extends Registration
{
	private EmptyFunction _createCodecCallback;

	public VideoRegistration()
	{
	}

	public String getKey()
	{
		return VideoCodec.createKey(getEncodingName(), getClockRate());
	}

	public VideoCodec createCodec(String p0, Object p1)
	{
		VideoCodec codec = (VideoCodec) _createCodecCallback.invoke();
		codec.initialize(p0, p1, getEncodingName(), getClockRate());
		return codec;
	}

	// Video formats carry no encoding parameters.
	public String getEncodingParameters()
	{
		return null;
	}

	public void setCreateCodecCallback(EmptyFunction p0)
	{
		_createCodecCallback = p0;
	}
}
