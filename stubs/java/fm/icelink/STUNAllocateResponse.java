// Stand-in for the missing fm library class STUNAllocateResponse: written from its callers in this repo (a STUN response; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNAllocateResponse extends STUNMessage
{
	// The transaction ID of the request answered; a success or an error response.
	public STUNAllocateResponse(byte[] p0, boolean p1)
	{
		super(ALLOCATE, p1 ? STUNMessageType.SuccessResponse : STUNMessageType.ErrorResponse, p0);
	}

	public void setReservationToken(STUNReservationTokenAttribute p0)
	{
		setAttribute(STUNReservationTokenAttribute.class, p0);
	}
}
