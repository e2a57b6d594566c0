// Stand-in for the missing fm library class VideoFrameCapturedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoFrameCapturedArgs
{
	private VideoBuffer _buffer;
	private String[] _peerIds;

	public VideoBuffer getBuffer()
	{
		return _buffer;
	}

	public void setBuffer(VideoBuffer value)
	{
		_buffer = value;
	}

	public String[] getPeerIds()
	{
		return _peerIds;
	}
}
