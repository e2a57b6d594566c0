// Stand-in for the missing fm library class JpegCodec: written from its callers in this repo.
package fm.icelink.webrtc;

public class JpegCodec extends VideoCodec
{
	public JpegCodec()
	{
	}
}
