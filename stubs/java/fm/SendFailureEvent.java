// Stand-in for the missing fm library class SendFailureEvent: written from its callers in this repo.
package fm;

public class SendFailureEvent
{
	public SendFailureEvent(TcpSocket p0, TcpSendArgs p1, boolean p2, Exception p3)
	{
	}
}
