// Stand-in for the missing fm library class TLSCipherFactory: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TLSCipherFactory
{
	public TLSCipherFactory()
	{
	}

	public TLSCipher createCipher(TLSServerContext p0, int p1, int p2)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
