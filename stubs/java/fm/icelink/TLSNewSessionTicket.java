// Stand-in for the missing fm library class TLSNewSessionTicket: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TLSNewSessionTicket
{
	public TLSNewSessionTicket(long p0, byte[] p1)
	{
	}
}
