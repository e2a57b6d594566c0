// Stand-in for the missing fm library class SendSuccessEvent: written from its callers in this repo.
package fm;

class SendSuccessEvent extends TcpSendSuccessArgs
{
	SendSuccessEvent(TcpSocket socket, TcpSendArgs args)
	{
		setDynamicProperties(args.getDynamicProperties());
		setBuffer(args.getBuffer());
		setTimeout(args.getTimeout());
	}
}
