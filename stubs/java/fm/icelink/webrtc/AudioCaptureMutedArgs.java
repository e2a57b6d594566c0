// Stand-in for the missing fm library class AudioCaptureMutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioCaptureMutedArgs
{
	private AudioCaptureProvider _captureProvider;

	public AudioCaptureMutedArgs()
	{
	}

	public void setCaptureProvider(AudioCaptureProvider p0)
	{
		_captureProvider = p0;
	}
}
