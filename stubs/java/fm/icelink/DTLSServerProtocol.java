// Stand-in for the missing fm library class DTLSServerProtocol: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

public class DTLSServerProtocol
{
	public DTLSServerProtocol()
	{
	}

	public DTLSTransport accept(DTLSServer p0, DTLSUdpTransport p1)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}
}
