// Stand-in for the missing fm library class STUNCreatePermissionResponse: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNCreatePermissionResponse extends STUNMessage
{
	public STUNCreatePermissionResponse(byte[] p0, boolean p1)
	{
	}
}
