// Stand-in for the missing fm library class ReceiveTimeoutHandler: written from its callers in this repo.
package fm;

// Fires when a receive outlasts its timeout: reports it as timed out.
class ReceiveTimeoutHandler extends SingleAction
{
	private final TcpSocket socket;
	private final TcpReceiveArgs args;

	ReceiveTimeoutHandler(TcpSocket socket, TcpReceiveArgs args)
	{
		this.socket = socket;
		this.args = args;
	}

	public void invoke(Object state)
	{
		socket.onReceiveFailure(args, new Exception("Socket receive timed out."), true);
		socket.onReceiveComplete(args);
	}
}
