// Stand-in for the missing fm library class Certificate: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false; the webrtc AudioStream/VideoStream one-argument constructors offer DTLS, so a call builds them with offerDtls false), so its handshake members throw.
package fm.icelink;

public class Certificate
{
	private String _key;
	private boolean _isExpiring;
	private boolean _autoRegenerate;

	public X509Certificate toX509()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public String getKey()
	{
		return _key;
	}

	public Certificate clone()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public static Certificate generateCertificate()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public boolean getIsExpiring()
	{
		return _isExpiring;
	}

	public boolean getAutoRegenerate()
	{
		return _autoRegenerate;
	}

	public void regenerate()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}
}
