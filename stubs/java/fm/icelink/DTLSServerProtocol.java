// Stand-in for the missing fm library class DTLSServerProtocol: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class DTLSServerProtocol
{
	public DTLSServerProtocol()
	{
	}

	public DTLSTransport accept(DTLSServer p0, DTLSUdpTransport p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
