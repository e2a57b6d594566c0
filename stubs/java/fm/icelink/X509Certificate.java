// Stand-in for the missing fm library class X509Certificate: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class X509Certificate
{
	private String _sha256FingerprintString;
	private String _sha1FingerprintString;

	public static X509Certificate fromAsn1(ASN1Any p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public ASN1Any toAsn1()
	{
		throw new UnsupportedOperationException("not yet");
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
