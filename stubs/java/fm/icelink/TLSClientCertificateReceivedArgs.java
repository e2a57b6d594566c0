// Stand-in for the missing fm library class TLSClientCertificateReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSClientCertificateReceivedArgs
{
	private TLSCertificate _clientCertificate;

	public TLSClientCertificateReceivedArgs()
	{
	}

	public void setClientCertificate(TLSCertificate p0)
	{
		_clientCertificate = p0;
	}

	public TLSCertificate getClientCertificate()
	{
		return _clientCertificate;
	}
}
