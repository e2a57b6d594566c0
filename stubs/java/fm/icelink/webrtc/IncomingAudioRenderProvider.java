// Stand-in for the missing fm library class IncomingAudioRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class IncomingAudioRenderProvider extends AudioRenderProvider
{
	public IncomingAudioRenderProvider()
	{
	}

	public void addOutgoingCaptureProvider(OutgoingAudioCaptureProvider p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOutgoingCaptureProvider(OutgoingAudioCaptureProvider p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initialize(AudioRenderInitializeArgs args) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void render(AudioBuffer buffer)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
