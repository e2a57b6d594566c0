// Stand-in for the missing fm library class TURNPermission: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TURNPermission
{
	private boolean _isExpired;
	private String _address;
	private int _timeToExpiry;

	public TURNPermission(String p0)
	{
	}

	public boolean getIsExpired()
	{
		return _isExpired;
	}

	public String getAddress()
	{
		return _address;
	}

	public void extendTimeToExpiry()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setTimeToExpiry(int p0)
	{
		_timeToExpiry = p0;
	}
}
