// Stand-in for the missing fm library class ICECreateFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreateFailureArgs extends Dynamic
{
	private Exception _exception;

	public ICECreateFailureArgs()
	{
	}

	public Throwable getException()
	{
		return (Throwable) _exception;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}
}
