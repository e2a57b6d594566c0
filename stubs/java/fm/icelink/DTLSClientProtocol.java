// Stand-in for the missing fm library class DTLSClientProtocol: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class DTLSClientProtocol
{
	public DTLSClientProtocol()
	{
	}

	public DTLSTransport connect(DTLSClient p0, DTLSUdpTransport p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
