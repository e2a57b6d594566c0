// Stand-in for the missing fm library class TLSRsaKeyExchange: written from its callers in this repo.
package fm.icelink;

public class TLSRsaKeyExchange extends TLSKeyExchange
{
	public TLSRsaKeyExchange(TLSServerContext p0, TLSSignatureAndHashAlgorithm[] p1)
	{
	}
}
