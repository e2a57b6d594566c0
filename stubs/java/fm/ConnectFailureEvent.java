// Stand-in for the missing fm library class ConnectFailureEvent: written from its callers in this repo.
package fm;

public class ConnectFailureEvent
{
	public ConnectFailureEvent(TcpSocket p0, TcpConnectArgs p1, Exception p2)
	{
	}
}
