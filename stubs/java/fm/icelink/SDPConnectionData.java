// Stand-in for the missing fm library class SDPConnectionData: written from its callers in this repo.
package fm.icelink;

public class SDPConnectionData
{
	public SDPConnectionData(String p0)
	{
	}
}
