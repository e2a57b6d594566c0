// Stand-in for the missing fm library class UdpSocket: written from its callers in this repo; a minimal java.net.DatagramSocket behind the existing UdpReceiveTask/UdpSendTask (kept minimal for the fm.icelink tests).
package fm;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UdpSocket
{
	private boolean _isClosed;
	private String _localIPAddress;
	private int _localPort;
	private int _maxQueuedPackets;
	// One thread receives and one sends, so datagrams keep their order.
	private ExecutorService _receiver = Executors.newSingleThreadExecutor(daemons);
	private ExecutorService _sender = Executors.newSingleThreadExecutor(daemons);

	private static final ThreadFactory daemons = new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "UdpSocket");
			thread.setDaemon(true);
			return thread;
		}
	};

	public byte[] receiveBuffer;
	public java.net.DatagramSocket datagramSocket;
	public UdpSocket(boolean p0)
	{
		receiveBuffer = new byte[65536];
	}

	public int send(byte[] p0, String p1, int p2)
	{
		try
		{
			datagramSocket.send(new DatagramPacket(p0, p0.length, InetAddress.getByName(p1), p2));
			return p0.length;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public void raiseSendSuccess(UdpSendArgs p0)
	{
		if (p0.getOnSuccess() != null)
		{
			p0.getOnSuccess().invoke(new UdpSendSuccessEvent(this, p0));
		}
	}

	public void raiseSendComplete(UdpSendArgs p0)
	{
	}

	public void raiseSendFailure(UdpSendArgs p0, Exception p1)
	{
		if (p0.getOnFailure() != null)
		{
			p0.getOnFailure().invoke(new UdpSendFailureEvent(this, p0, p1));
		}
	}

	public void raiseReceiveSuccess(UdpReceiveArgs p0, byte[] p1, String p2, int p3)
	{
		if (p0.getOnSuccess() != null)
		{
			p0.getOnSuccess().invoke(new UdpReceiveSuccessEvent(this, p0, p1, p2, p3));
		}
	}

	// Not after close, so a listen loop ends with the socket.
	public void raiseReceiveComplete(UdpReceiveArgs p0)
	{
		if (p0.getOnComplete() != null && !_isClosed)
		{
			p0.getOnComplete().invoke(new UdpReceiveCompleteEvent(this, p0));
		}
	}

	public void raiseReceiveFailure(UdpReceiveArgs p0, Exception p1)
	{
		if (p0.getOnFailure() != null && !_isClosed)
		{
			p0.getOnFailure().invoke(new UdpReceiveFailureEvent(this, p0, p1));
		}
	}

	public void close()
	{
		_isClosed = true;
		if (datagramSocket != null)
		{
			datagramSocket.close();
		}
		_receiver.shutdown();
		_sender.shutdown();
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

	// Always completes later, through the args' callbacks, so it returns false and fills no holder.
	public boolean receiveAsync(UdpReceiveArgs p0, Holder p1, Holder p2, Holder p3)
	{
		_receiver.execute(new UdpReceiveTask(this, p0));
		return false;
	}

	// The holder says whether another port must be tried (this one is taken).
	public void bind(String p0, int p1, BooleanHolder p2)
	{
		try
		{
			datagramSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(p0), p1));
			_localIPAddress = p0;
			_localPort = datagramSocket.getLocalPort();
			p2.setValue(false);
		}
		catch (BindException ex)
		{
			p2.setValue(true);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public void sendAsync(UdpSendArgs p0)
	{
		_sender.execute(new UdpSendTask(this, p0));
	}

	public void setMaxQueuedPackets(int p0)
	{
		_maxQueuedPackets = p0;
	}
}
