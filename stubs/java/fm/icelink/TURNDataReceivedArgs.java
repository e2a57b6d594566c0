// Stand-in for the missing fm library class TURNDataReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TURNDataReceivedArgs
{
	private TURNAllocation _allocation;
	private TransportAddress _remoteAddress;
	private byte[] _data;

	public TURNDataReceivedArgs(TURNAllocation p0, TransportAddress p1, byte[] p2)
	{
		_allocation = p0;
		_remoteAddress = p1;
		_data = p2;
	}

	public TURNAllocation getAllocation()
	{
		return _allocation;
	}

	public TransportAddress getRemoteAddress()
	{
		return _remoteAddress;
	}

	public byte[] getData()
	{
		return _data;
	}
}
