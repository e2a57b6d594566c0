// Stand-in for the missing fm library class Dns: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class Dns
{
	public static void resolve(String p0, DnsResolveAction p1, LinkInitializeState p2)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
