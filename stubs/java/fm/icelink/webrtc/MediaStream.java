// Stand-in for the missing fm library class MediaStream: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class MediaStream
{
	private boolean _audioIsMuted;
	private boolean _videoIsMuted;

	public MediaStream()
	{
	}

	public void addAudioTrack(MediaStreamTrack p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void end()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean muteAudio()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean muteVideo()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean getAudioIsMuted()
	{
		return _audioIsMuted;
	}

	public boolean getVideoIsMuted()
	{
		return _videoIsMuted;
	}

	public void renderAudio(AudioBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void renderVideo(VideoBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean unmuteAudio()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean unmuteVideo()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addVideoTrack(MediaStreamTrack p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
