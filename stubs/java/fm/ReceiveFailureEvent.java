// Stand-in for the missing fm library class ReceiveFailureEvent: written from its callers in this repo.
package fm;

class ReceiveFailureEvent extends TcpReceiveFailureArgs
{
	ReceiveFailureEvent(TcpSocket socket, TcpReceiveArgs args, boolean timedOut, Exception exception)
	{
		setDynamicProperties(args.getDynamicProperties());
		setTimeout(args.getTimeout());
		setTimedOut(timedOut);
		setException(exception);
	}
}
