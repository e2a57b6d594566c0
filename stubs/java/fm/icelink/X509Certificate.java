// Stand-in for the missing fm library class X509Certificate: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

public class X509Certificate
{
	private String _sha256FingerprintString;
	private String _sha1FingerprintString;

	public static X509Certificate fromAsn1(ASN1Any p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public ASN1Any toAsn1()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public String getSha256FingerprintString()
	{
		return _sha256FingerprintString;
	}

	public String getSha1FingerprintString()
	{
		return _sha1FingerprintString;
	}
}
