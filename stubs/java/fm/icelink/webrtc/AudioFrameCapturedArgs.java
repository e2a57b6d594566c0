// Stand-in for the missing fm library class AudioFrameCapturedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioFrameCapturedArgs
{
	private AudioBuffer _buffer;
	private String[] _peerIds;
	private AudioCaptureProvider _captureProvider;

	public AudioFrameCapturedArgs()
	{
	}

	public AudioBuffer getBuffer()
	{
		return _buffer;
	}

	public String[] getPeerIds()
	{
		return _peerIds;
	}

	public void setCaptureProvider(AudioCaptureProvider p0)
	{
		_captureProvider = p0;
	}

	public void setBuffer(AudioBuffer p0)
	{
		_buffer = p0;
	}

	public void setPeerIds(String[] p0)
	{
		_peerIds = p0;
	}
}
