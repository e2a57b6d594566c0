// Stand-in for the missing fm library class SendCompleteEvent: written from its callers in this repo.
package fm;

class SendCompleteEvent extends TcpSendCompleteArgs
{
	SendCompleteEvent(TcpSocket socket, TcpSendArgs args)
	{
		setDynamicProperties(args.getDynamicProperties());
		setBuffer(args.getBuffer());
		setTimeout(args.getTimeout());
	}
}
