// Stand-in for the missing fm library class TLSSecureRenegotiationReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSSecureRenegotiationReceivedArgs
{
	private boolean _secureRenegotiation;

	public TLSSecureRenegotiationReceivedArgs()
	{
	}

	public void setSecureRenegotiation(boolean p0)
	{
		_secureRenegotiation = p0;
	}

	public boolean getSecureRenegotiation()
	{
		return _secureRenegotiation;
	}
}
