// Stand-in for the missing fm library class NullAudioRenderProvider: written from its callers in this repo (a renderer that discards audio).
package fm.icelink.webrtc;

public class NullAudioRenderProvider extends AudioRenderProvider
{
	public NullAudioRenderProvider()
	{
	}

	public void initialize(AudioRenderInitializeArgs args) throws Exception
	{
	}

	public void destroy()
	{
	}

	public void render(AudioBuffer buffer)
	{
	}
}
