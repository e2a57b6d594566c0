// Stand-in for the missing fm library class STUNCreatePermissionRequest: written from its callers in this repo (a STUN request; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNCreatePermissionRequest extends STUNMessage
{
	public STUNCreatePermissionRequest()
	{
		super(CREATE_PERMISSION, STUNMessageType.Request, null);
	}
}
