// Stand-in for the missing fm library class VideoCaptureDisconnectedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoCaptureDisconnectedArgs
{
	private OutgoingVideoCaptureProvider _captureProvider;

	public OutgoingVideoCaptureProvider getCaptureProvider()
	{
		return _captureProvider;
	}
}
