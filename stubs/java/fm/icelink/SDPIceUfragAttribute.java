// Stand-in for the missing fm library class SDPIceUfragAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPIceUfragAttribute extends SDPAttribute
{
	private String _ufrag;

	public SDPIceUfragAttribute(String p0)
	{
	}

	public String getUfrag()
	{
		return _ufrag;
	}

	public static String generateUfrag()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
