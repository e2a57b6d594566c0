// Stand-in for the missing fm library class NullVideoRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class NullVideoRenderProvider extends VideoRenderProvider
{
	public NullVideoRenderProvider()
	{
	}

	public Object getControl()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initialize(VideoRenderInitializeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void render(VideoBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
