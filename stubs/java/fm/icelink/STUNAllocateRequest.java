// Stand-in for the missing fm library class STUNAllocateRequest: written from its callers in this repo.
package fm.icelink;

public class STUNAllocateRequest extends STUNMessage
{
	private STUNRequestedTransportAttribute _requestedTransport;
	private STUNReservationTokenAttribute _reservationToken;
	private STUNEvenPortAttribute _evenPort;
	private STUNUsernameAttribute _username;

	public STUNAllocateRequest()
	{
	}

	public STUNRequestedTransportAttribute getRequestedTransport()
	{
		return _requestedTransport;
	}

	public STUNReservationTokenAttribute getReservationToken()
	{
		return _reservationToken;
	}

	public STUNEvenPortAttribute getEvenPort()
	{
		return _evenPort;
	}

	public void setRequestedTransport(STUNRequestedTransportAttribute p0)
	{
		_requestedTransport = p0;
	}

	public void setEvenPort(STUNEvenPortAttribute p0)
	{
		_evenPort = p0;
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		_username = p0;
	}
}
