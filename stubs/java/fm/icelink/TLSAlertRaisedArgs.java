// Stand-in for the missing fm library class TLSAlertRaisedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSAlertRaisedArgs
{
	private String _message;
	private int _alertLevel;
	private int _alertDescription;

	public String getMessage()
	{
		return _message;
	}

	public int getAlertLevel()
	{
		return _alertLevel;
	}

	public int getAlertDescription()
	{
		return _alertDescription;
	}
}
