// Stand-in for the missing fm library class ReceiveSuccessEvent: written from its callers in this repo.
package fm;

class ReceiveSuccessEvent extends TcpReceiveSuccessArgs
{
	ReceiveSuccessEvent(TcpSocket socket, TcpReceiveArgs args, byte[] buffer)
	{
		setDynamicProperties(args.getDynamicProperties());
		setBuffer(buffer);
		setTimeout(args.getTimeout());
	}
}
