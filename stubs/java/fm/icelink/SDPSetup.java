// Stand-in for the missing fm library class SDPSetup: written from its callers in this repo.
package fm.icelink;

// The DTLS setup roles of a=setup.
public class SDPSetup
{
	public static String getActive()
	{
		return "active";
	}

	public static String getPassive()
	{
		return "passive";
	}

	public static String getActPass()
	{
		return "actpass";
	}
}
