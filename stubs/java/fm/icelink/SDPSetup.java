// Stand-in for the missing fm library class SDPSetup: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPSetup
{
	public static String getActive()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getPassive()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getActPass()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
