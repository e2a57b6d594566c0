// Stand-in for the missing fm library class CaptureProvider: written from its callers in this repo.
package fm.icelink.webrtc;

public class CaptureProvider
{
	public CaptureProvider()
	{
	}
}
