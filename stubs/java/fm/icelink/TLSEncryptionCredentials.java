// Stand-in for the missing fm library class TLSEncryptionCredentials: written from its callers in this repo.
package fm.icelink;

public class TLSEncryptionCredentials extends TLSCredentials
{
	public TLSEncryptionCredentials(TLSServerContext p0, TLSCertificate p1, String p2)
	{
	}
}
