// Stand-in for the missing fm library class TLSProtocol: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

import fm.ByteInputStream;

public class TLSProtocol
{
	public static boolean arrayContains(int[] p0, int p1)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public static TLSSignatureAndHashAlgorithm[] getSignatureAlgorithmsExtension(TLSDictionary p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public static boolean isSignatureAlgorithmsExtensionAllowed(TLSProtocolVersion p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public static void assertEmpty(ByteInputStream p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}
}
