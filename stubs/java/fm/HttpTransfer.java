// Stand-in for the missing fm library class HttpTransfer: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class HttpTransfer
{
	public HttpResponseArgs send(HttpRequestArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void sendAsync(HttpRequestArgs p0, SingleAction p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void shutdown()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void processResponse(HttpResponseArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
