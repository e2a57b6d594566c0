// Stand-in for the missing fm library class ReceiveFailureEvent: written from its callers in this repo.
package fm;

public class ReceiveFailureEvent
{
	public ReceiveFailureEvent(TcpSocket p0, TcpReceiveArgs p1, boolean p2, Exception p3)
	{
	}
}
