// Stand-in for the missing fm library class SDPFingerprintAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPFingerprintAttribute extends SDPAttribute
{
	private String _fingerprint;
	private String _hashFunction;

	public SDPFingerprintAttribute(String p0, String p1)
	{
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
