// Stand-in for the missing fm library class OutgoingAudioCaptureProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class OutgoingAudioCaptureProvider extends AudioCaptureProvider
{
	public OutgoingAudioCaptureProvider()
	{
	}

	public String getLabel()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initialize(AudioCaptureInitializeArgs args)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean start()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String[] getDeviceNames()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
