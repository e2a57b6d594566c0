// Stand-in for the missing fm library class VirtualUdpSocket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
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
		throw new UnsupportedOperationException("not yet");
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
		throw new UnsupportedOperationException("not yet");
	}

	public int send(byte[] p0, String p1, int p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void bind(String p0, int p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void sendAsync(UdpSendArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
