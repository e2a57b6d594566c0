// Stand-in for the missing fm library class RedCodec: written from its callers in this repo.
package fm.icelink.webrtc;

public class RedCodec extends VideoCodec
{
	public RedCodec()
	{
	}
}
