// Stand-in for the missing fm library class JpegCodec: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class JpegCodec extends VideoCodec
{
	public JpegCodec()
	{
	}
}
