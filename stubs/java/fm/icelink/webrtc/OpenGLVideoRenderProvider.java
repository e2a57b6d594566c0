// Stand-in for the missing fm library class OpenGLVideoRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class OpenGLVideoRenderProvider extends VideoRenderProvider
{
	public OpenGLVideoRenderProvider(android.content.Context p0, LayoutScale p1)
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
