// Stand-in for the missing fm library class LocalNetwork: written from its callers in this repo; answers from the JDK for this machine only.
package fm.icelink;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class LocalNetwork
{
	// Literal addresses only: a host name is Unknown, so nothing is looked up here.
	public static AddressType getAddressType(String p0)
	{
		if (p0 == null)
		{
			return AddressType.Unknown;
		}
		if (p0.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
		{
			return AddressType.IPv4;
		}
		if (p0.indexOf(':') >= 0 && p0.matches("[\\[]?[0-9a-fA-F:.]+(%.*)?[\\]]?"))
		{
			return AddressType.IPv6;
		}
		return AddressType.Unknown;
	}

	public static byte[] getAddressBytes(String p0)
	{
		if (getAddressType(p0) == AddressType.Unknown)
		{
			throw new IllegalArgumentException("Not an IP address: " + p0);
		}
		try
		{
			return InetAddress.getByName(p0).getAddress();
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Not an IP address: " + p0, ex);
		}
	}

	public static String getAddress(byte[] p0)
	{
		try
		{
			return InetAddress.getByAddress(p0).getHostAddress();
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Not an IP address.", ex);
		}
	}

	public static String[] getIPAddresses(boolean p0)
	{
		ArrayList<String> addresses = new ArrayList<String>();
		for (Object o : getLocalAddresses(p0 ? AddressType.IPv6 : AddressType.IPv4))
		{
			addresses.add(((ICELocalAddress)o).getIPAddress());
		}
		return addresses.toArray(new String[0]);
	}

	// The addresses of this machine's interfaces that are up, of the given family (IPv6 link-local ones left out).
	public static Object[] getLocalAddresses(AddressType p0)
	{
		ArrayList<ICELocalAddress> addresses = new ArrayList<ICELocalAddress>();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (!ni.isUp())
				{
					continue;
				}
				for (InterfaceAddress ia : ni.getInterfaceAddresses())
				{
					InetAddress address = ia.getAddress();
					boolean family = (p0 == AddressType.IPv6) ? address instanceof Inet6Address : address instanceof Inet4Address;
					if (!family || address.isLinkLocalAddress())
					{
						continue;
					}
					addresses.add(new ICELocalAddress(TransportAddress.sanitizeIPAddress(address.getHostAddress()), getMask(address.getAddress().length, ia.getNetworkPrefixLength()), 1000000000L));
				}
			}
		}
		catch (Exception ex)
		{
			fm.Log.error("Could not list the local network interfaces.", ex);
		}
		return addresses.toArray();
	}

	private static String getMask(int length, int prefixLength)
	{
		byte[] mask = new byte[length];
		for (int i = 0; i < prefixLength && i < length * 8; i++)
		{
			mask[i / 8] |= (byte)(0x80 >> (i % 8));
		}
		return getAddress(mask);
	}
}
