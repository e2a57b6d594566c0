// Stand-in for the missing fm library class SendTask: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class SendTask implements Runnable
{
	public SendTask(TcpSocket p0, TcpSendArgs p1)
	{
	}

	public void run()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
