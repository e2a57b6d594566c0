// Stand-in for the missing fm library class SDPIcePasswordAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPIcePasswordAttribute extends SDPAttribute
{
	private String _password;

	public SDPIcePasswordAttribute(String p0)
	{
	}

	public String getPassword()
	{
		return _password;
	}

	public static String generatePassword(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
