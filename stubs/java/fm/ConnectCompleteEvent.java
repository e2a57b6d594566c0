// Stand-in for the missing fm library class ConnectCompleteEvent: written from its callers in this repo.
package fm;

public class ConnectCompleteEvent
{
	public ConnectCompleteEvent(TcpSocket p0, TcpConnectArgs p1)
	{
	}
}
