// Stand-in for the missing fm library class DistributorMedia: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class DistributorMedia
{
	public DistributorMedia()
	{
	}

	public LocalMediaStream getMedia(GetMediaArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
