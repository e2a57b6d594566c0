// Stand-in for the missing fm library class SendTimeoutHandler: written from its callers in this repo.
package fm;

public class SendTimeoutHandler extends SingleAction
{
	public SendTimeoutHandler(TcpSocket p0, TcpSendArgs p1)
	{
	}

	public void invoke(Object arg)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
