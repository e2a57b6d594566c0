// Stand-in for the missing fm library class UdpSocket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class UdpSocket
{
	private boolean _isClosed;
	private String _localIPAddress;
	private int _localPort;
	private int _maxQueuedPackets;

	public byte[] receiveBuffer;
	public java.net.DatagramSocket datagramSocket;
	public UdpSocket(boolean p0)
	{
	}

	public int send(byte[] p0, String p1, int p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseSendSuccess(UdpSendArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseSendComplete(UdpSendArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseSendFailure(UdpSendArgs p0, Exception p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseReceiveSuccess(UdpReceiveArgs p0, byte[] p1, String p2, int p3)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseReceiveComplete(UdpReceiveArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseReceiveFailure(UdpReceiveArgs p0, Exception p1)
	{
		throw new UnsupportedOperationException("not yet");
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

	public boolean receiveAsync(UdpReceiveArgs p0, Holder p1, Holder p2, Holder p3)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void bind(String p0, int p1, BooleanHolder p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void sendAsync(UdpSendArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setMaxQueuedPackets(int p0)
	{
		_maxQueuedPackets = p0;
	}
}
