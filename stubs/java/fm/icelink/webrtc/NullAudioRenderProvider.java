// Stand-in for the missing fm library class NullAudioRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class NullAudioRenderProvider extends AudioRenderProvider
{
	public NullAudioRenderProvider()
	{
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
