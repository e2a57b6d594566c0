// Stand-in for the missing fm library class VirtualAdapter: written from its callers in this repo.
package fm.icelink;

public class VirtualAdapter
{
	private String _iPAddress;

	public String getIPAddress()
	{
		return _iPAddress;
	}
}
