// Stand-in for the missing fm library class ICELocalAddress: written from its callers in this repo.
package fm.icelink;

public class ICELocalAddress
{
	private String _iPAddress;
	private String _subnetMask;
	private long _adapterSpeed;

	public ICELocalAddress(String p0, String p1, long p2)
	{
		_iPAddress = p0;
		_subnetMask = p1;
		_adapterSpeed = p2;
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public long getAdapterSpeed()
	{
		return _adapterSpeed;
	}

	// True when the address lies in this address's subnet.
	public boolean isLocalAddress(String p0)
	{
		try
		{
			byte[] local = LocalNetwork.getAddressBytes(_iPAddress);
			byte[] other = LocalNetwork.getAddressBytes(p0);
			byte[] mask = LocalNetwork.getAddressBytes(_subnetMask);
			if (local.length != other.length || local.length != mask.length)
			{
				return false;
			}
			for (int i = 0; i < local.length; i++)
			{
				if ((local[i] & mask[i]) != (other[i] & mask[i]))
				{
					return false;
				}
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return _iPAddress;
	}
}
