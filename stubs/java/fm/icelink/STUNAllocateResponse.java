// Stand-in for the missing fm library class STUNAllocateResponse: written from its callers in this repo.
package fm.icelink;

public class STUNAllocateResponse extends STUNMessage
{
	private STUNXorRelayedAddressAttribute _xorRelayedAddress;
	private STUNLifetimeAttribute _lifetime;
	private STUNReservationTokenAttribute _reservationToken;
	private STUNXorMappedAddressAttribute _xorMappedAddress;
	private STUNMappedAddressAttribute _mappedAddress;

	public STUNAllocateResponse(byte[] p0, boolean p1)
	{
	}

	public void setXorRelayedAddress(STUNXorRelayedAddressAttribute p0)
	{
		_xorRelayedAddress = p0;
	}

	public void setLifetime(STUNLifetimeAttribute p0)
	{
		_lifetime = p0;
	}

	public void setReservationToken(STUNReservationTokenAttribute p0)
	{
		_reservationToken = p0;
	}

	public void setXorMappedAddress(STUNXorMappedAddressAttribute p0)
	{
		_xorMappedAddress = p0;
	}

	public void setMappedAddress(STUNMappedAddressAttribute p0)
	{
		_mappedAddress = p0;
	}
}
