// Stand-in for the missing fm library class TLSProtocolVersion: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

public class TLSProtocolVersion
{
	private TLSProtocolVersion _equivalentTlsVersion;

	public static TLSProtocolVersion getDtls10()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public boolean isEqualOrEarlierVersionOf(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public boolean isLaterVersionOf(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public static TLSProtocolVersion getTls12()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public TLSProtocolVersion getEquivalentTlsVersion()
	{
		return _equivalentTlsVersion;
	}
}
