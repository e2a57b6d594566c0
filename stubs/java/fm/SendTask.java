// Stand-in for the missing fm library class SendTask: written from its callers in this repo.
package fm;

// One blocking send on the socket's send thread. When a timeout is set and its timer has already
// fired, the timeout handler has reported this send and the result is dropped.
class SendTask implements Runnable
{
	private final TcpSocket socket;
	private final TcpSendArgs args;

	SendTask(TcpSocket socket, TcpSendArgs args)
	{
		this.socket = socket;
		this.args = args;
	}

	public void run()
	{
		Exception error = null;

		try
		{
			socket.outputStream.write(args.getBuffer());
			socket.outputStream.flush();
		}
		catch (Exception ex)
		{
			error = ex;
		}
		if (args.getWillTimeout() && !socket.sendTimer.stop())
		{
			return;
		}
		if (error == null)
		{
			socket.onSendSuccess(args);
		}
		else
		{
			socket.onSendFailure(args, new Exception("Socket send failed.", error), false);
		}
		socket.onSendComplete(args);
	}
}
