// Stand-in for the missing fm library class UdpSocket: written from its callers in this repo.
package fm;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// A java.net.DatagramSocket. Sends and receives run UdpSendTask/UdpReceiveTask on a thread each,
// one at a time, and report through the args' callbacks.
public class UdpSocket
{
	private boolean _isClosed;
	private String _localIPAddress;
	private int _localPort;
	private int _maxQueuedPackets;
	private final ExecutorService _sendExecutor = Executors.newSingleThreadExecutor();
	private final ExecutorService _receiveExecutor = Executors.newSingleThreadExecutor();

	public byte[] receiveBuffer = new byte[65536];
	public DatagramSocket datagramSocket;

	// The address family follows the address bound to.
	public UdpSocket(boolean ipv6)
	{
	}

	// A port already in use sets findAnotherPort instead of throwing.
	public void bind(String ipAddress, int port, BooleanHolder findAnotherPort)
	{
		try
		{
			datagramSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ipAddress), port));
			_localIPAddress = datagramSocket.getLocalAddress().getHostAddress();
			_localPort = datagramSocket.getLocalPort();
			findAnotherPort.setValue(false);
		}
		catch (BindException ex)
		{
			findAnotherPort.setValue(true);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public int send(byte[] buffer, String ipAddress, int port)
	{
		try
		{
			datagramSocket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(ipAddress), port));
			return buffer.length;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public void sendAsync(UdpSendArgs args)
	{
		_sendExecutor.submit(new UdpSendTask(this, args));
	}

	// Always receives on the receive thread, so it returns false and leaves the holders empty;
	// the args' callbacks report the datagram.
	public boolean receiveAsync(UdpReceiveArgs args, Holder success, Holder failure, Holder complete)
	{
		_receiveExecutor.submit(new UdpReceiveTask(this, args));
		return false;
	}

	public void raiseSendSuccess(UdpSendArgs args)
	{
		if (args.getOnSuccess() != null)
		{
			args.getOnSuccess().invoke(new UdpSendSuccessEvent(this, args));
		}
	}

	public void raiseSendComplete(UdpSendArgs args)
	{
		if (args.getOnComplete() != null)
		{
			args.getOnComplete().invoke(new UdpSendCompleteEvent(this, args));
		}
	}

	public void raiseSendFailure(UdpSendArgs args, Exception exception)
	{
		if (args.getOnFailure() != null)
		{
			args.getOnFailure().invoke(new UdpSendFailureEvent(this, args, exception));
		}
	}

	public void raiseReceiveSuccess(UdpReceiveArgs args, byte[] buffer, String remoteIPAddress, int remotePort)
	{
		if (args.getOnSuccess() != null)
		{
			args.getOnSuccess().invoke(new UdpReceiveSuccessEvent(this, args, buffer, remoteIPAddress, remotePort));
		}
	}

	public void raiseReceiveComplete(UdpReceiveArgs args)
	{
		if (args.getOnComplete() != null)
		{
			args.getOnComplete().invoke(new UdpReceiveCompleteEvent(this, args));
		}
	}

	public void raiseReceiveFailure(UdpReceiveArgs args, Exception exception)
	{
		if (args.getOnFailure() != null)
		{
			args.getOnFailure().invoke(new UdpReceiveFailureEvent(this, args, exception));
		}
	}

	public void close()
	{
		_isClosed = true;
		if (datagramSocket != null)
		{
			datagramSocket.close();
		}
		_sendExecutor.shutdown();
		_receiveExecutor.shutdown();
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

	public void setMaxQueuedPackets(int maxQueuedPackets)
	{
		_maxQueuedPackets = maxQueuedPackets;
	}
}
