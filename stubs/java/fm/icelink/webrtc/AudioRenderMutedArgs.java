// Stand-in for the missing fm library class AudioRenderMutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioRenderMutedArgs
{
	private AudioRenderProvider _renderProvider;

	public AudioRenderMutedArgs()
	{
	}

	public void setRenderProvider(AudioRenderProvider p0)
	{
		_renderProvider = p0;
	}
}
