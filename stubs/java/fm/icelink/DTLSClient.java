// Stand-in for the missing fm library class DTLSClient: written from its callers in this repo; a plain stand-in: the calls here offer no DTLS (streams negotiate SDES crypto, Stream.getOfferDtls() is false), so its handshake members throw.
package fm.icelink;

public class DTLSClient
{
	private TLSContext _context;
	private int _selectedSrtpProtectionProfile;
	private int[] _supportedSrtpProtectionProfiles;
	private DTLSClient _authentication;
	private boolean _closed;

	public DTLSClient(Certificate p0)
	{
	}

	public TLSContext getContext()
	{
		return _context;
	}

	public int getSelectedSrtpProtectionProfile()
	{
		return _selectedSrtpProtectionProfile;
	}

	public void setSupportedSrtpProtectionProfiles(int[] p0)
	{
		_supportedSrtpProtectionProfiles = p0;
	}

	public void addServerCertificateReceived(Callback p0)
	{
		throw new UnsupportedOperationException("DTLS is not used by the calls here.");
	}

	public DTLSClient getAuthentication()
	{
		return _authentication;
	}

	public void setClosed(boolean p0)
	{
		_closed = p0;
	}
}
