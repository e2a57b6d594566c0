// Stand-in for the missing fm library class TLSProtocolVersion: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TLSProtocolVersion
{
	private TLSProtocolVersion _equivalentTlsVersion;

	public static TLSProtocolVersion getDtls10()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isEqualOrEarlierVersionOf(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isLaterVersionOf(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static TLSProtocolVersion getTls12()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public TLSProtocolVersion getEquivalentTlsVersion()
	{
		return _equivalentTlsVersion;
	}
}
