// Stand-in for the missing fm library class STUNRefreshResponse: written from its callers in this repo (a STUN response; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNRefreshResponse extends STUNMessage
{
	// The transaction ID of the request answered; a success or an error response.
	public STUNRefreshResponse(byte[] p0, boolean p1)
	{
		super(REFRESH, p1 ? STUNMessageType.SuccessResponse : STUNMessageType.ErrorResponse, p0);
	}
}
