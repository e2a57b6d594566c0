// Stand-in for the missing fm library class STUNReservationTokenAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNReservationTokenAttribute extends STUNAttribute
{
	private byte[] _token;

	public STUNReservationTokenAttribute(byte[] p0)
	{
	}

	public byte[] getToken()
	{
		return _token;
	}

	public byte[] getValueBytes()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
