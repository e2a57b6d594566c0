// Stand-in for the missing fm library class STUNTryAlternateException: written from its callers in this repo (STUN error 300, with the alternate server).
package fm.icelink;

public class STUNTryAlternateException extends STUNException
{
	private STUNAlternateServerAttribute _alternateServer;

	STUNTryAlternateException(STUNAlternateServerAttribute alternateServer)
	{
		super("Try alternate.");
		_alternateServer = alternateServer;
	}

	public STUNAlternateServerAttribute getAlternateServer()
	{
		return _alternateServer;
	}
}
