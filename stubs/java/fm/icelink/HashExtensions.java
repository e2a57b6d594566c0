// Stand-in for the missing fm library class HashExtensions: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class HashExtensions
{
	public static byte[] computeMd5Hash(byte[] p0, byte[] p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] computeSha1Hash(byte[] p0, byte[] p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
