// Stand-in for the missing fm library class SDPConnectionData: written from its callers in this repo.
package fm.icelink;

// c=IN IP4 address (IP6 for an IPv6 address)
public class SDPConnectionData
{
	private String _connectionAddress;

	public SDPConnectionData(String p0)
	{
		_connectionAddress = p0;
	}

	static SDPConnectionData parse(String value)
	{
		String[] parts = value.trim().split("\\s+");
		return new SDPConnectionData(parts[2]);
	}

	static String toText(String address)
	{
		return "IN " + (LocalNetwork.getAddressType(address) == AddressType.IPv6 ? "IP6 " : "IP4 ") + address;
	}

	public String getConnectionAddress()
	{
		return _connectionAddress;
	}

	@Override
	public String toString()
	{
		return "c=" + toText(_connectionAddress);
	}
}
