// Stand-in for the missing fm library class ConnectSuccessEvent: written from its callers in this repo.
package fm;

class ConnectSuccessEvent extends TcpConnectSuccessArgs
{
	ConnectSuccessEvent(TcpSocket socket, TcpConnectArgs args)
	{
		setDynamicProperties(args.getDynamicProperties());
	}
}
