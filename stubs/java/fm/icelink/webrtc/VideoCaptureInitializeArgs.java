// Stand-in for the missing fm library class VideoCaptureInitializeArgs: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.NullableInteger;

public class VideoCaptureInitializeArgs
{
	private NullableInteger _deviceNumber = new NullableInteger();
	private int _width;
	private int _height;
	private int _frameRate;
	private LocalMediaStream _localStream;

	public NullableInteger getDeviceNumber()
	{
		return _deviceNumber;
	}

	public void setDeviceNumber(NullableInteger value)
	{
		_deviceNumber = value;
	}

	public int getWidth()
	{
		return _width;
	}

	public void setWidth(int value)
	{
		_width = value;
	}

	public int getHeight()
	{
		return _height;
	}

	public void setHeight(int value)
	{
		_height = value;
	}

	public int getFrameRate()
	{
		return _frameRate;
	}

	public void setFrameRate(int value)
	{
		_frameRate = value;
	}

	public void setLocalStream(LocalMediaStream value)
	{
		_localStream = value;
	}
}
