// Stand-in for the missing fm library class SDPFingerprintAttribute: written from its callers in this repo.
package fm.icelink;

// a=fingerprint:hash-function fingerprint
public class SDPFingerprintAttribute extends SDPAttribute
{
	private String _fingerprint;
	private String _hashFunction;

	public SDPFingerprintAttribute(String p0, String p1)
	{
		_hashFunction = p0;
		_fingerprint = p1;
	}

	static SDPFingerprintAttribute parseValue(String value)
	{
		String[] parts = value.trim().split("\\s+");
		return new SDPFingerprintAttribute(parts[0], parts[1]);
	}

	String getValue()
	{
		return _hashFunction + " " + _fingerprint;
	}

	public String getFingerprint()
	{
		return _fingerprint;
	}

	public String getHashFunction()
	{
		return _hashFunction;
	}
}
