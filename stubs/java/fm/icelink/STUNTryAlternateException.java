// Stand-in for the missing fm library class STUNTryAlternateException: written from its callers in this repo.
package fm.icelink;

public class STUNTryAlternateException extends Exception
{
	private STUNAlternateServerAttribute _alternateServer;

	public STUNAlternateServerAttribute getAlternateServer()
	{
		return _alternateServer;
	}
}
