// Stand-in for the missing fm library class STUNBindingResponse: written from its callers in this repo (a STUN response; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNBindingResponse extends STUNMessage
{
	// The transaction ID of the request answered; a success or an error response.
	public STUNBindingResponse(byte[] p0, boolean p1)
	{
		super(BINDING, p1 ? STUNMessageType.SuccessResponse : STUNMessageType.ErrorResponse, p0);
	}
}
