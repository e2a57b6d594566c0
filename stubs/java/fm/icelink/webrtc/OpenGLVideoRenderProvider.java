// Stand-in for the missing fm library class OpenGLVideoRenderProvider (device: the video renderer). A plain View filled
// with the colour of each frame's first pixel stands for the OpenGL surface.
package fm.icelink.webrtc;

import android.graphics.Color;
import android.view.View;

public class OpenGLVideoRenderProvider extends VideoRenderProvider
{
	private View _view;

	public OpenGLVideoRenderProvider(android.content.Context p0, LayoutScale p1)
	{
		_view = new View(p0);
		_view.setBackgroundColor(Color.BLACK);
	}

	public Object getControl()
	{
		return _view;
	}

	public void initialize(VideoRenderInitializeArgs p0)
	{
	}

	// Frames are NV21 (a Y plane, then interleaved V/U), as the camera gives them.
	public void render(VideoBuffer p0)
	{
		byte[] data = p0.getPlane().getData();
		int chroma = p0.getWidth() * p0.getHeight();
		int y = data[0] & 0xff;
		int v = (data.length > chroma ? data[chroma] & 0xff : 128) - 128;
		int u = (data.length > chroma + 1 ? data[chroma + 1] & 0xff : 128) - 128;
		final int colour = Color.rgb(clamp(y + 1.402f * v), clamp(y - 0.344f * u - 0.714f * v), clamp(y + 1.772f * u));
		DefaultAndroidProviders.runOnUIThread(new Runnable()
		{
			public void run()
			{
				_view.setBackgroundColor(colour);
			}
		});
	}

	public void destroy()
	{
	}

	private static int clamp(float value)
	{
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
