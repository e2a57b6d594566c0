// Stand-in for the missing fm library class SDPIceUfragAttribute: written from its callers in this repo.
package fm.icelink;

import fm.LockedRandomizer;

// a=ice-ufrag:ufrag
public class SDPIceUfragAttribute extends SDPAttribute
{
	private String _ufrag;

	public SDPIceUfragAttribute(String p0)
	{
		_ufrag = p0;
	}

	String getValue()
	{
		return _ufrag;
	}

	public String getUfrag()
	{
		return _ufrag;
	}

	// Random, 8 characters (ICE asks for at least 4).
	public static String generateUfrag()
	{
		return LockedRandomizer.randomString(8);
	}
}
