// Stand-in for the missing fm library class Certificate: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class Certificate
{
	private String _key;
	private boolean _isExpiring;
	private boolean _autoRegenerate;

	public X509Certificate toX509()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getKey()
	{
		return _key;
	}

	public Certificate clone()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Certificate generateCertificate()
	{
		throw new UnsupportedOperationException("not yet");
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
		throw new UnsupportedOperationException("not yet");
	}
}
