// Stand-in for the missing fm library class RefreshInfo: written from its callers in this repo.
package fm.icelink;

public class RefreshInfo
{
	public RefreshInfo(STUNMessage p0)
	{
	}

	public RefreshInfo(STUNMessage p0, STUNMessage p1)
	{
	}
}
