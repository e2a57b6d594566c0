// Stand-in for the missing fm library class SendCompleteEvent: written from its callers in this repo.
package fm;

public class SendCompleteEvent
{
	public SendCompleteEvent(TcpSocket p0, TcpSendArgs p1)
	{
	}
}
