// Stand-in for the missing fm library class ReceiveTask: written from its callers in this repo.
package fm;

// One blocking receive on the socket's receive thread. When a timeout is set and its timer has already
// fired, the timeout handler has reported this receive and the result is dropped.
class ReceiveTask implements Runnable
{
	private final TcpSocket socket;
	private final TcpReceiveArgs args;

	ReceiveTask(TcpSocket socket, TcpReceiveArgs args)
	{
		this.socket = socket;
		this.args = args;
	}

	public void run()
	{
		Exception error = null;
		byte[] buffer = null;
		try
		{
			int length = socket.inputStream.read(socket.readBuffer);
			if (length < 0)
			{
				throw new Exception("Connection closed.");
			}
			buffer = new byte[length];
			System.arraycopy(socket.readBuffer, 0, buffer, 0, length);
		}
		catch (Exception ex)
		{
			error = ex;
		}
		if (args.getWillTimeout() && !socket.receiveTimer.stop())
		{
			return;
		}
		if (error == null)
		{
			socket.onReceiveSuccess(args, buffer);
		}
		else
		{
			socket.onReceiveFailure(args, new Exception("Socket receive failed.", error), false);
		}
		socket.onReceiveComplete(args);
	}
}
