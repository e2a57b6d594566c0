// Stand-in for the missing fm library class TURNPermission: written from its callers in this repo; a TURN server's permission for one peer address, which expires unless extended.
package fm.icelink;

public class TURNPermission
{
	private String _address;
	// Seconds (RFC 5766: 300).
	private int _timeToExpiry = 300;
	private long _expires;

	public TURNPermission(String p0)
	{
		_address = p0;
		extendTimeToExpiry();
	}

	public boolean getIsExpired()
	{
		return System.currentTimeMillis() > _expires;
	}

	public String getAddress()
	{
		return _address;
	}

	public void extendTimeToExpiry()
	{
		_expires = System.currentTimeMillis() + _timeToExpiry * 1000L;
	}

	public void setTimeToExpiry(int p0)
	{
		_timeToExpiry = p0;
		extendTimeToExpiry();
	}
}
