// Stand-in for the missing fm library class OutgoingVideoCaptureProvider: written from its callers in this repo (a capture source fed
// by an IncomingVideoRenderProvider: what a distributor receives is captured again for each send stream).
package fm.icelink.webrtc;

public class OutgoingVideoCaptureProvider extends VideoCaptureProvider
{
	public OutgoingVideoCaptureProvider()
	{
	}

	void receive(VideoBuffer buffer)
	{
		raiseFrame(buffer);
	}

	public void initialize(VideoCaptureInitializeArgs p0)
	{
	}

	public boolean start()
	{
		return true;
	}

	public void stop()
	{
	}

	public void destroy()
	{
	}

	public String[] getDeviceNames()
	{
		return new String[] { getLabel() };
	}

	public String getLabel()
	{
		return "Outgoing Video";
	}

	public Object getPreviewControl()
	{
		return null;
	}

	public int getFrontDeviceNumber()
	{
		return 0;
	}

	public int getRearDeviceNumber()
	{
		return 0;
	}
}
