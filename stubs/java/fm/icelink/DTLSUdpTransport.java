// Stand-in for the missing fm library class DTLSUdpTransport: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class DTLSUdpTransport
{
	public DTLSUdpTransport(int p0, Callback p1)
	{
	}

	public void deliverReceivedPacket(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
