// Stand-in for the missing fm library class TLSPeer: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

import fm.SingleAction;

public class TLSPeer
{
	public TLSPeer()
	{
	}

	public static byte[] createRandomBlock()
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public void addAlertRaised(SingleAction p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public void addAlertReceived(SingleAction p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}
}
