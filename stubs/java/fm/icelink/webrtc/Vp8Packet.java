// Stand-in for the missing fm library class Vp8Packet: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class Vp8Packet
{
	private byte[] _bytes;

	public static Vp8Packet[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getBytes()
	{
		return _bytes;
	}
}
