// Stand-in for the missing fm library class SoundUtility: written from its callers in this repo (little-endian PCM sample access).
package fm.icelink.webrtc;

public class SoundUtility
{
	public static void writePcmFloat(float p0, byte[] p1, int p2)
	{
		int bits = Float.floatToIntBits(p0);
		p1[p2] = (byte) bits;
		p1[p2 + 1] = (byte) (bits >> 8);
		p1[p2 + 2] = (byte) (bits >> 16);
		p1[p2 + 3] = (byte) (bits >> 24);
	}

	public static void writePcmShort(short p0, byte[] p1, int p2)
	{
		p1[p2] = (byte) p0;
		p1[p2 + 1] = (byte) (p0 >> 8);
	}

	public static short readPcmShort(byte[] p0, int p1)
	{
		return (short) ((p0[p1] & 0xff) | (p0[p1 + 1] << 8));
	}

	public static float readPcmFloat(byte[] p0, int p1)
	{
		return Float.intBitsToFloat((p0[p1] & 0xff) | ((p0[p1 + 1] & 0xff) << 8) | ((p0[p1 + 2] & 0xff) << 16) | (p0[p1 + 3] << 24));
	}
}
