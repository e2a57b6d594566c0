// Stand-in for the missing fm library class ConnectCompleteEvent: written from its callers in this repo.
package fm;

class ConnectCompleteEvent extends Dynamic
{
	ConnectCompleteEvent(TcpSocket socket, TcpConnectArgs args)
	{
		setDynamicProperties(args.getDynamicProperties());
	}
}
