// Stand-in for the missing fm library class TransportAddress: written from its callers in this repo.
package fm.icelink;

public class TransportAddress
{
	private String _iPAddress;
	private int _port;

	public TransportAddress(String p0, int p1)
	{
		_iPAddress = p0;
		_port = p1;
	}

	// IPv6 text is brought to one form (no brackets, no zone, compressed as the JDK writes it) so that
	// addresses read from SDP, STUN and sockets compare equal.
	public static String sanitizeIPAddress(String p0)
	{
		if (p0 == null)
		{
			return null;
		}
		String address = p0.trim();
		if (address.startsWith("[") && address.endsWith("]"))
		{
			address = address.substring(1, address.length() - 1);
		}
		int zone = address.indexOf('%');
		if (zone >= 0)
		{
			address = address.substring(0, zone);
		}
		if (LocalNetwork.getAddressType(address) == AddressType.IPv6)
		{
			address = LocalNetwork.getAddress(LocalNetwork.getAddressBytes(address));
		}
		return address;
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
		return "0.0.0.0".equals(p0) || "::".equals(p0) || "0:0:0:0:0:0:0:0".equals(p0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TransportAddress))
		{
			return false;
		}
		TransportAddress other = (TransportAddress)obj;
		return _port == other._port && (_iPAddress == null ? other._iPAddress == null : _iPAddress.equals(other._iPAddress));
	}

	@Override
	public int hashCode()
	{
		return (_iPAddress == null ? 0 : _iPAddress.hashCode()) * 31 + _port;
	}

	@Override
	public String toString()
	{
		return (LocalNetwork.getAddressType(_iPAddress) == AddressType.IPv6 ? "[" + _iPAddress + "]" : _iPAddress) + ":" + _port;
	}
}
