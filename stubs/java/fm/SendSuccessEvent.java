// Stand-in for the missing fm library class SendSuccessEvent: written from its callers in this repo.
package fm;

public class SendSuccessEvent
{
	public SendSuccessEvent(TcpSocket p0, TcpSendArgs p1)
	{
	}
}
