// Stand-in for the missing fm library class JpegPacket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class JpegPacket
{
	private byte[] _bytes;

	public static JpegPacket parse(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] depacketize(JpegPacket[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static JpegPacket[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getBytes()
	{
		return _bytes;
	}
}
