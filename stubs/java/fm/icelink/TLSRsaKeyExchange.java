// Stand-in for the missing fm library class TLSRsaKeyExchange: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class TLSRsaKeyExchange extends TLSKeyExchange
{
	public TLSRsaKeyExchange(TLSServerContext p0, TLSSignatureAndHashAlgorithm[] p1)
	{
	}
}
