// Stand-in for the missing fm library class STUNCreatePermissionResponse: written from its callers in this repo.
package fm.icelink;

public class STUNCreatePermissionResponse extends STUNMessage
{
	public STUNCreatePermissionResponse(byte[] p0, boolean p1)
	{
	}
}
