// Stand-in for the missing fm library class SendFailureEvent: written from its callers in this repo.
package fm;

class SendFailureEvent extends TcpSendFailureArgs
{
	SendFailureEvent(TcpSocket socket, TcpSendArgs args, boolean timedOut, Exception exception)
	{
		setDynamicProperties(args.getDynamicProperties());
		setBuffer(args.getBuffer());
		setTimeout(args.getTimeout());
		setTimedOut(timedOut);
		setException(exception);
	}
}
