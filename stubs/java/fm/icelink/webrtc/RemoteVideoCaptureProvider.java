// Stand-in for the missing fm library class RemoteVideoCaptureProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.Link;
import fm.icelink.Stream;

public class RemoteVideoCaptureProvider extends VideoCaptureProvider
{
	public RemoteVideoCaptureProvider(Link p0, Stream p1, VideoStream p2, VideoCodec[] p3, RemoteVideoRenderProvider p4)
	{
	}

	public void startInternal()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initialize(VideoCaptureInitializeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean start()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String[] getDeviceNames()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getLabel()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public Object getPreviewControl()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public int getFrontDeviceNumber()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public int getRearDeviceNumber()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
