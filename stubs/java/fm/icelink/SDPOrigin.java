// Stand-in for the missing fm library class SDPOrigin: written from its callers in this repo.
package fm.icelink;

public class SDPOrigin
{
	public SDPOrigin(String p0)
	{
	}
}
