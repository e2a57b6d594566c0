// Stand-in for the missing fm library class NullVideoRenderProvider: written from its callers in this repo (a renderer that discards video).
package fm.icelink.webrtc;

public class NullVideoRenderProvider extends VideoRenderProvider
{
	public NullVideoRenderProvider()
	{
	}

	public Object getControl()
	{
		return null;
	}

	public void initialize(VideoRenderInitializeArgs p0)
	{
	}

	public void render(VideoBuffer p0)
	{
	}

	public void destroy()
	{
	}
}
