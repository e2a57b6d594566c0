// Stand-in for the missing fm library class IncomingVideoRenderProvider: written from its callers in this repo (hands each rendered
// frame to the registered OutgoingVideoCaptureProviders).
package fm.icelink.webrtc;

import java.util.ArrayList;

public class IncomingVideoRenderProvider extends VideoRenderProvider
{
	private ArrayList<OutgoingVideoCaptureProvider> _outgoing = new ArrayList<OutgoingVideoCaptureProvider>();

	public IncomingVideoRenderProvider()
	{
	}

	public void addOutgoingCaptureProvider(OutgoingVideoCaptureProvider p0)
	{
		synchronized (_outgoing)
		{
			_outgoing.add(p0);
		}
	}

	public void removeOutgoingCaptureProvider(OutgoingVideoCaptureProvider p0)
	{
		synchronized (_outgoing)
		{
			_outgoing.remove(p0);
		}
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
		OutgoingVideoCaptureProvider[] outgoing;
		synchronized (_outgoing)
		{
			outgoing = _outgoing.toArray(new OutgoingVideoCaptureProvider[0]);
		}
		for (OutgoingVideoCaptureProvider provider : outgoing)
		{
			provider.receive(p0);
		}
	}

	public void destroy()
	{
	}
}
