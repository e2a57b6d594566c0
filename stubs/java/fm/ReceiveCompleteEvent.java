// Stand-in for the missing fm library class ReceiveCompleteEvent: written from its callers in this repo.
package fm;

public class ReceiveCompleteEvent
{
	public ReceiveCompleteEvent(TcpSocket p0, TcpReceiveArgs p1)
	{
	}
}
