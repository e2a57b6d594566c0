// Stand-in for the missing fm library class SendTimeoutHandler: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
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
