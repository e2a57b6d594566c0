// Stand-in for the missing fm library class STUNTryAlternateException: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNTryAlternateException extends Exception
{
	private STUNAlternateServerAttribute _alternateServer;

	public STUNAlternateServerAttribute getAlternateServer()
	{
		return _alternateServer;
	}
}
