// Stand-in for the missing fm library class SDPCryptoAttribute: written from its callers in this repo.
package fm.icelink;

import fm.BitAssistant;
import fm.Convert;

// a=crypto:tag suite inline:base64(key || salt) (RFC 4568).
public class SDPCryptoAttribute extends SDPAttribute
{
	private String _cryptoSuite;
	private byte[] _key;
	private byte[] _salt;
	private String _tag;

	public SDPCryptoAttribute(int p0, String p1)
	{
		_tag = Integer.toString(p0);
		_cryptoSuite = p1;
	}

	static SDPCryptoAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+");
		SDPCryptoAttribute attribute = new SDPCryptoAttribute(0, parts[1]);
		attribute._tag = parts[0];
		String keyParams = parts[2].substring(parts[2].indexOf(':') + 1);
		int bar = keyParams.indexOf('|');
		byte[] keySalt = Convert.fromBase64String(bar < 0 ? keyParams : keyParams.substring(0, bar));
		// A 16-byte master key, the rest (14 bytes) the master salt.
		attribute.setKeySalt(BitAssistant.subArray(keySalt, 0, 16), BitAssistant.subArray(keySalt, 16));
		return attribute;
	}

	String getValue()
	{
		byte[] keySalt = new byte[_key.length + _salt.length];
		BitAssistant.copy(_key, 0, keySalt, 0, _key.length);
		BitAssistant.copy(_salt, 0, keySalt, _key.length, _salt.length);
		return _tag + " " + _cryptoSuite + " inline:" + Convert.toBase64String(keySalt);
	}

	public String getCryptoSuite()
	{
		return _cryptoSuite;
	}

	public byte[] getKey()
	{
		return _key;
	}

	public byte[] getSalt()
	{
		return _salt;
	}

	// Returns this attribute.
	public SDPCryptoAttribute setKeySalt(byte[] p0, byte[] p1)
	{
		_key = p0;
		_salt = p1;
		return this;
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
