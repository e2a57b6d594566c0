// Stand-in for the missing fm library class STUNReservationTokenAttribute: written from its callers in this repo.
package fm.icelink;

// RESERVATION-TOKEN: an 8-byte token.
public class STUNReservationTokenAttribute extends STUNAttribute
{
	private byte[] _token;

	public STUNReservationTokenAttribute(byte[] p0)
	{
		_token = p0;
	}

	public byte[] getToken()
	{
		return _token;
	}

	public byte[] getValueBytes()
	{
		return _token;
	}
}
