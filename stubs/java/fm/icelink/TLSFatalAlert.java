// Stand-in for the missing fm library class TLSFatalAlert: written from its callers in this repo.
package fm.icelink;

public class TLSFatalAlert extends Exception
{
	public TLSFatalAlert(int p0)
	{
	}
}
