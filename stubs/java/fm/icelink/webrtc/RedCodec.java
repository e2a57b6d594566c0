// Stand-in for the missing fm library class RedCodec: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class RedCodec extends VideoCodec
{
	public RedCodec()
	{
	}
}
