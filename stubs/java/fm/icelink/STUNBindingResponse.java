// Stand-in for the missing fm library class STUNBindingResponse: written from its callers in this repo.
package fm.icelink;

public class STUNBindingResponse extends STUNMessage
{
	private STUNXorMappedAddressAttribute _xorMappedAddress;
	private STUNMappedAddressAttribute _mappedAddress;

	public STUNBindingResponse(byte[] p0, boolean p1)
	{
	}

	public void setXorMappedAddress(STUNXorMappedAddressAttribute p0)
	{
		_xorMappedAddress = p0;
	}

	public void setMappedAddress(STUNMappedAddressAttribute p0)
	{
		_mappedAddress = p0;
	}
}
