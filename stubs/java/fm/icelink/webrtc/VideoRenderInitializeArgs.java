// Stand-in for the missing fm library class VideoRenderInitializeArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoRenderInitializeArgs
{
	private LocalMediaStream _localStream;
	private MediaStream _remoteStream;
	private int _clockRate;

	public VideoRenderInitializeArgs()
	{
	}

	public void setLocalStream(LocalMediaStream p0)
	{
		_localStream = p0;
	}

	public void setRemoteStream(MediaStream p0)
	{
		_remoteStream = p0;
	}

	public void setClockRate(int p0)
	{
		_clockRate = p0;
	}

	public int getClockRate()
	{
		return _clockRate;
	}
}
