// Stand-in for the missing fm library class TLSPeer: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

import fm.SingleAction;

public class TLSPeer
{
	public TLSPeer()
	{
	}

	public static byte[] createRandomBlock()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addAlertRaised(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addAlertReceived(SingleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
