// Stand-in for the missing fm library class DTLSTransport: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class DTLSTransport
{
	public void close()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
