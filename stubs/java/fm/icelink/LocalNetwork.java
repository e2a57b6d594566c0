// Stand-in for the missing fm library class LocalNetwork: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class LocalNetwork
{
	public static AddressType getAddressType(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] getAddressBytes(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String getAddress(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static String[] getIPAddresses(boolean p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static Object[] getLocalAddresses(AddressType p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
