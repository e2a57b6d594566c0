// Stand-in for the missing fm library class HttpWebRequestTransfer: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class HttpWebRequestTransfer
{
	public HttpResponseArgs sendBinary(HttpRequestArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void raiseResponse(HttpResponseArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
