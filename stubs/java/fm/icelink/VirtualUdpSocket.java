// Stand-in for the missing fm library class VirtualUdpSocket: written from its callers in this repo; signature-only: not used by the app's calls, which set no virtual adapters, so its bodies throw.
package fm.icelink;

import fm.UdpReceiveArgs;
import fm.UdpSendArgs;

public class VirtualUdpSocket
{
	private boolean _isClosed;
	private String _localIPAddress;
	private int _localPort;

	public VirtualUdpSocket(VirtualAdapter p0)
	{
	}

	public void close()
	{
		throw new UnsupportedOperationException("not used here");
	}

	public boolean getIsClosed()
	{
		return _isClosed;
	}

	public String getLocalIPAddress()
	{
		return _localIPAddress;
	}

	public int getLocalPort()
	{
		return _localPort;
	}

	public void receiveAsync(UdpReceiveArgs p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public int send(byte[] p0, String p1, int p2)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void bind(String p0, int p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void sendAsync(UdpSendArgs p0)
	{
		throw new UnsupportedOperationException("not used here");
	}
}
