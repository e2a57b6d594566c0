// Stand-in for the missing fm library class BaseMediaArgs: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.NullableInteger;

public class BaseMediaArgs
{
	private boolean _audio;
	private boolean _video;
	private int _videoWidth;
	private int _videoHeight;
	private int _videoFrameRate;
	private NullableInteger _audioDeviceNumber;
	private NullableInteger _videoDeviceNumber;

	public void setAudio(boolean p0)
	{
		_audio = p0;
	}

	public void setVideo(boolean p0)
	{
		_video = p0;
	}

	public void setVideoWidth(int p0)
	{
		_videoWidth = p0;
	}

	public void setVideoHeight(int p0)
	{
		_videoHeight = p0;
	}

	public void setVideoFrameRate(int p0)
	{
		_videoFrameRate = p0;
	}

	public void setAudioDeviceNumber(NullableInteger p0)
	{
		_audioDeviceNumber = p0;
	}

	public void setVideoDeviceNumber(NullableInteger p0)
	{
		_videoDeviceNumber = p0;
	}

	public boolean getAudio()
	{
		return _audio;
	}

	public boolean getVideo()
	{
		return _video;
	}

	public int getVideoWidth()
	{
		return _videoWidth;
	}

	public int getVideoHeight()
	{
		return _videoHeight;
	}

	public int getVideoFrameRate()
	{
		return _videoFrameRate;
	}

	public NullableInteger getAudioDeviceNumber()
	{
		return _audioDeviceNumber;
	}

	public NullableInteger getVideoDeviceNumber()
	{
		return _videoDeviceNumber;
	}
}
