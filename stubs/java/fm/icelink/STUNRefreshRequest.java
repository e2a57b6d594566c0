// Stand-in for the missing fm library class STUNRefreshRequest: written from its callers in this repo (a STUN request; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNRefreshRequest extends STUNMessage
{
	public STUNRefreshRequest()
	{
		super(REFRESH, STUNMessageType.Request, null);
	}
}
