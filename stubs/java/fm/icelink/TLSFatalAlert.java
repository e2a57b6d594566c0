// Stand-in for the missing fm library class TLSFatalAlert: written from its callers in this repo.
package fm.icelink;

public class TLSFatalAlert extends Exception
{
	private int _alertDescription;

	// The TLS alert description.
	public TLSFatalAlert(int p0)
	{
		super("TLS fatal alert " + p0 + ".");
		_alertDescription = p0;
	}

	public int getAlertDescription()
	{
		return _alertDescription;
	}
}
