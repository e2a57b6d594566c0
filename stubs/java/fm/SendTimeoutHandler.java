// Stand-in for the missing fm library class SendTimeoutHandler: written from its callers in this repo.
package fm;

// Fires when a send outlasts its timeout: reports it as timed out.
class SendTimeoutHandler extends SingleAction
{
	private final TcpSocket socket;
	private final TcpSendArgs args;

	SendTimeoutHandler(TcpSocket socket, TcpSendArgs args)
	{
		this.socket = socket;
		this.args = args;
	}

	public void invoke(Object state)
	{
		socket.onSendFailure(args, new Exception("Socket send timed out."), true);
		socket.onSendComplete(args);
	}
}
