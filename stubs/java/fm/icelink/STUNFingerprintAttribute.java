// Stand-in for the missing fm library class STUNFingerprintAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNFingerprintAttribute extends STUNAttribute
{
	public STUNFingerprintAttribute()
	{
	}

	public STUNFingerprintAttribute(byte[] p0, byte[] p1)
	{
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
