// Stand-in for the missing fm library class STUNAllocateRequest: written from its callers in this repo (a STUN request; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNAllocateRequest extends STUNMessage
{
	public STUNAllocateRequest()
	{
		super(ALLOCATE, STUNMessageType.Request, null);
	}

	public STUNRequestedTransportAttribute getRequestedTransport()
	{
		return (STUNRequestedTransportAttribute)getAttribute(STUNRequestedTransportAttribute.class);
	}

	public STUNReservationTokenAttribute getReservationToken()
	{
		return (STUNReservationTokenAttribute)getAttribute(STUNReservationTokenAttribute.class);
	}

	public STUNEvenPortAttribute getEvenPort()
	{
		return (STUNEvenPortAttribute)getAttribute(STUNEvenPortAttribute.class);
	}

	public void setRequestedTransport(STUNRequestedTransportAttribute p0)
	{
		setAttribute(STUNRequestedTransportAttribute.class, p0);
	}

	public void setEvenPort(STUNEvenPortAttribute p0)
	{
		setAttribute(STUNEvenPortAttribute.class, p0);
	}
}
