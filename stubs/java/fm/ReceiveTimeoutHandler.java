// Stand-in for the missing fm library class ReceiveTimeoutHandler: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class ReceiveTimeoutHandler extends SingleAction
{
	public ReceiveTimeoutHandler(TcpSocket p0, TcpReceiveArgs p1)
	{
	}

	public void invoke(Object arg)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
