// Stand-in for the missing fm library class ReceiveSuccessEvent: written from its callers in this repo.
package fm;

public class ReceiveSuccessEvent
{
	public ReceiveSuccessEvent(TcpSocket p0, TcpReceiveArgs p1, byte[] p2)
	{
	}
}
