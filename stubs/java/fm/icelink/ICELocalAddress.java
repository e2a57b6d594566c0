// Stand-in for the missing fm library class ICELocalAddress: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class ICELocalAddress
{
	private String _iPAddress;
	private long _adapterSpeed;

	public ICELocalAddress(String p0, String p1, long p2)
	{
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public long getAdapterSpeed()
	{
		return _adapterSpeed;
	}

	public boolean isLocalAddress(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
