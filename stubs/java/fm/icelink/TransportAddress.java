// Stand-in for the missing fm library class TransportAddress: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TransportAddress
{
	private String _iPAddress;
	private int _port;

	public TransportAddress(String p0, int p1)
	{
	}

	public static String sanitizeIPAddress(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public int getPort()
	{
		return _port;
	}

	public static boolean isAny(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
