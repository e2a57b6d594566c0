// Stand-in for the missing fm library class UnhandledExceptionArgs: written from its callers in this repo.
package fm.icelink;

public class UnhandledExceptionArgs
{
	private Exception _exception;
	private boolean _handled;

	public UnhandledExceptionArgs()
	{
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public boolean getHandled()
	{
		return _handled;
	}
}
