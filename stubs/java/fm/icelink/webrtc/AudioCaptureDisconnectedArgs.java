// Stand-in for the missing fm library class AudioCaptureDisconnectedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioCaptureDisconnectedArgs
{
	private AudioCaptureProvider _captureProvider;

	public AudioCaptureDisconnectedArgs()
	{
	}

	public OutgoingAudioCaptureProvider getCaptureProvider()
	{
		return (OutgoingAudioCaptureProvider) _captureProvider;
	}

	public void setCaptureProvider(AudioCaptureProvider p0)
	{
		_captureProvider = p0;
	}
}
