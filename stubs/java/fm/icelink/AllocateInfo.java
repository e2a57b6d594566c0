// Stand-in for the missing fm library class AllocateInfo: written from its callers in this repo.
package fm.icelink;

public class AllocateInfo
{
	public AllocateInfo(STUNMessage p0)
	{
	}

	public AllocateInfo(STUNMessage p0, STUNMessage p1)
	{
	}
}
