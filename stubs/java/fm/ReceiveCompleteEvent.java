// Stand-in for the missing fm library class ReceiveCompleteEvent: written from its callers in this repo.
package fm;

class ReceiveCompleteEvent extends Dynamic
{
	ReceiveCompleteEvent(TcpSocket socket, TcpReceiveArgs args)
	{
		setDynamicProperties(args.getDynamicProperties());
	}
}
