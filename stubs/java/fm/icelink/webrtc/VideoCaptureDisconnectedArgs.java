// Stand-in for the missing fm library class VideoCaptureDisconnectedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoCaptureDisconnectedArgs
{
	private VideoCaptureProvider _captureProvider;

	public OutgoingVideoCaptureProvider getCaptureProvider()
	{
		return (OutgoingVideoCaptureProvider) _captureProvider;
	}

	public void setCaptureProvider(VideoCaptureProvider value)
	{
		_captureProvider = value;
	}
}
