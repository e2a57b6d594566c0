// Stand-in for the missing fm library class Callback: written from its callers in this repo (a SingleAction whose argument reaches execute as args[0]).
package fm.icelink;

import fm.SingleAction;

public abstract class Callback extends SingleAction
{
	public Callback(ICEMediaStream owner)
	{
		super(owner);
	}

	public abstract void execute(Object[] args) throws Exception;

	public void invoke(Object arg)
	{
		try
		{
			execute(arg instanceof Object[] ? (Object[])arg : new Object[] { arg });
		}
		catch (Exception ex)
		{
			// The checked exception (a TLSFatalAlert, for instance) reaches the raiser unchanged.
			Callback.<RuntimeException>rethrow(ex);
		}
	}

	private static <E extends Exception> void rethrow(Exception ex) throws E
	{
		throw (E)ex;
	}
}
