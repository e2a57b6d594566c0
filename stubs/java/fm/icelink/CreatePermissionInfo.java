// Stand-in for the missing fm library class CreatePermissionInfo: written from its callers in this repo.
package fm.icelink;

public class CreatePermissionInfo
{
	public CreatePermissionInfo(STUNMessage p0)
	{
	}

	public CreatePermissionInfo(STUNMessage p0, STUNMessage p1)
	{
	}
}
