// Stand-in for the missing fm library class AudioCaptureUnmutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioCaptureUnmutedArgs
{
	private AudioCaptureProvider _captureProvider;

	public AudioCaptureUnmutedArgs()
	{
	}

	public void setCaptureProvider(AudioCaptureProvider p0)
	{
		_captureProvider = p0;
	}
}
