// Stand-in for the missing fm library class AllocateInfo: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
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
