// Stand-in for the missing fm library class ConnectFailureEvent: written from its callers in this repo.
package fm;

class ConnectFailureEvent extends TcpConnectFailureArgs
{
	ConnectFailureEvent(TcpSocket socket, TcpConnectArgs args, Exception exception)
	{
		setDynamicProperties(args.getDynamicProperties());
	}
}
