// Stand-in for the missing fm library class SDPIcePasswordAttribute: written from its callers in this repo.
package fm.icelink;

import fm.LockedRandomizer;

// a=ice-pwd:password
public class SDPIcePasswordAttribute extends SDPAttribute
{
	private String _password;

	public SDPIcePasswordAttribute(String p0)
	{
		_password = p0;
	}

	String getValue()
	{
		return _password;
	}

	public String getPassword()
	{
		return _password;
	}

	// Random, 24 characters (ICE asks for at least 22); the ufrag is not part of it.
	public static String generatePassword(String p0)
	{
		return LockedRandomizer.randomString(24);
	}
}
