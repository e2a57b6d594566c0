// Stand-in for the missing fm library class TLSNewSessionTicket: written from its callers in this repo.
package fm.icelink;

public class TLSNewSessionTicket
{
	public TLSNewSessionTicket(long p0, byte[] p1)
	{
	}
}
