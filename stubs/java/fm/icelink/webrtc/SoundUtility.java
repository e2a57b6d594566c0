// Stand-in for the missing fm library class SoundUtility: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class SoundUtility
{
	public static void writePcmFloat(float p0, byte[] p1, int p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void writePcmShort(short p0, byte[] p1, int p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static short readPcmShort(byte[] p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static float readPcmFloat(byte[] p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
