// Stand-in for the missing fm library class TLSServerCertificateReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSServerCertificateReceivedArgs
{
	private TLSCertificate _serverCertificate;

	public TLSCertificate getServerCertificate()
	{
		return _serverCertificate;
	}
}
