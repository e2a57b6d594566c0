// Stand-in for the missing fm library class STUN: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUN
{
	public static byte[] createLongTermKey(String p0, String p1, String p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] createShortTermKey(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
