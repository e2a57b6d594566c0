// Stand-in for the missing fm library class TLSSignerCredentials: written from its callers in this repo.
package fm.icelink;

public class TLSSignerCredentials
{
	public TLSSignerCredentials(TLSServerContext p0, TLSCertificate p1, String p2)
	{
	}
}
