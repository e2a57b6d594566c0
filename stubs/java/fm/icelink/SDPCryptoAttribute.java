// Stand-in for the missing fm library class SDPCryptoAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPCryptoAttribute extends SDPAttribute
{
	private String _cryptoSuite;
	private String _key;
	private byte[] _salt;
	private String _tag;

	public SDPCryptoAttribute(int p0, String p1)
	{
	}

	public String getCryptoSuite()
	{
		return _cryptoSuite;
	}

	public String getKey()
	{
		return _key;
	}

	public byte[] getSalt()
	{
		return _salt;
	}

	public Object setKeySalt(byte[] p0, byte[] p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setTag(String p0)
	{
		_tag = p0;
	}

	public String getTag()
	{
		return _tag;
	}
}
