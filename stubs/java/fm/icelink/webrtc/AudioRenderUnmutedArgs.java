// Stand-in for the missing fm library class AudioRenderUnmutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioRenderUnmutedArgs
{
	private AudioRenderProvider _renderProvider;

	public AudioRenderUnmutedArgs()
	{
	}

	public void setRenderProvider(AudioRenderProvider p0)
	{
		_renderProvider = p0;
	}
}
