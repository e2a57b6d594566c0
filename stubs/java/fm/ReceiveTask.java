// Stand-in for the missing fm library class ReceiveTask: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class ReceiveTask implements Runnable
{
	public ReceiveTask(TcpSocket p0, TcpReceiveArgs p1)
	{
	}

	public void run()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
