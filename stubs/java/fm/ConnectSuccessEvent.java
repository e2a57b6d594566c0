// Stand-in for the missing fm library class ConnectSuccessEvent: written from its callers in this repo.
package fm;

public class ConnectSuccessEvent
{
	public ConnectSuccessEvent(TcpSocket p0, TcpConnectArgs p1)
	{
	}
}
