// Stand-in for the missing fm library class TLSAlertReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSAlertReceivedArgs
{
	private int _alertLevel;
	private int _alertDescription;

	public int getAlertLevel()
	{
		return _alertLevel;
	}

	public int getAlertDescription()
	{
		return _alertDescription;
	}
}
